package fr.lorvivik.homemotion.network;

import android.content.Context;
import android.net.Uri;

/**
 * Posts the login form with a password and a key
 */
public class LoginRequest extends FormRequest {

    private final String password;
    private final String key;

    // -------------------------------------------------------------------------
    // Builder & Getter

    /**
     * Constructeur.
     *
     * @param context  The application context
     * @param password The password
     * @param key      The key.
     */
    public LoginRequest(Context context, String password, String key) {
        super(context);
        this.password = password;
        this.key = key;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getFormBody() {
        return String.format("login=u&password=%s&key=%s&btn_login=Connexion",
                Uri.encode(this.password),
                Uri.encode(this.key));
    }
}
