package fr.lorvivik.homemotion.callback;

public interface ConfirmListener {

    /**
     * User confirmed the dialog operation.
     */
    void onConfirm();
}
