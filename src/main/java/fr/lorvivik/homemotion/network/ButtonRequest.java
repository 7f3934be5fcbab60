package fr.lorvivik.homemotion.network;

import android.content.Context;

/**
 * Posts the "OK" button form
 */
public class ButtonRequest extends FormRequest {

    // -------------------------------------------------------------------------
    // Builder & Getter

    /**
     * Constructeur.
     *
     * @param context The application context
     */
    public ButtonRequest(Context context) {
        super(context);
    }

    // -------------------------------------------------------------------------
    // Action Methods

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getFormBody() {
        return "btn_ok=OK";
    }
}
