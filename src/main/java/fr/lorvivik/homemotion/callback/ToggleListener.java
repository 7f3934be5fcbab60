package fr.lorvivik.homemotion.callback;

public interface ToggleListener {

	/**
	 * Evènement lancé quand l'état supporté par le toggle a changé.
	 *
	 * @param isEnabled l'état du toggle.
	 */
	void onEnabledChanged(boolean isEnabled);
}
