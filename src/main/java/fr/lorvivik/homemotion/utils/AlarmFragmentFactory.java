package fr.lorvivik.homemotion.utils;

import fr.lorvivik.homemotion.fragment.FragmentAlarm;

/**
 * Builds the alarm fragment for one equipment id, device id and category.
 */
public interface AlarmFragmentFactory {
    FragmentAlarm create(int equipementId, String deviceId, String categorie);
}
