package fr.lorvivik.homemotion.network;

import android.content.Context;
import android.net.Uri;

import c.a.a.p;
import c.a.a.u;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.utils.ApiUrls;
import fr.lorvivik.homemotion.utils.CodeTable;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class JsonRequest<T> {

    private c.a.a.w.k request;
    private final Context context;

    // -------------------------------------------------------------------------
    // Builder & Getter

    /**
     * Constructeur.
     *
     * @param context Le contexte app.
     */
    public JsonRequest(Context context) {
        this.context = context;
    }

    // -------------------------------------------------------------------------
    // Action Methods

    /**
     * Récupère un JSON
     *
     * @param url     L'URL.
     * @param listner Le listener de résultats.
     */
    public void fetch(final String url, final JsonCallback<T> listner) {
        TrustAllCertificates.installTrustAll();

        // Json Request, method 0 = GET
        request = new c.a.a.w.k(0, url, null,
                new p.b_2<JSONObject>() {
                    @Override
                    public void a(JSONObject jsonObject) {
                        T parsed = parseResponse(jsonObject);
                        listner.onSuccess(parsed);
                    }
                }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                String errorMessage = context.getString(R.string.erreur_donnees_invalides);

                c.a.a.k response = volleyError.b;
                if (response != null) {
                    if (response.a >= 400) {
                        errorMessage = context.getString(R.string.erreur_serveur, response.a);
                    }
                }
                listner.onError(errorMessage, false);
            }
        }) {
            @Override
            public Map<String, String> v() {
                Map<String, String> headers = new HashMap<>();

                String deviceId = CodeTable.generateCode(context);
                String code = CodeTable.lookupCode(CodeTable.parseCodeTable(HelperAlarmPreference.getCardAuth(context)), deviceId);
                long now = System.currentTimeMillis() / 1000;
                String sign = ApiUrls.signRequest("GET", Uri.parse(url).getPath(), now, code);

                // Add Authorization header
                StringBuilder oauthHeader = new StringBuilder();
                oauthHeader.append("Alarme ");
                oauthHeader.append(deviceId);
                oauthHeader.append(":");
                oauthHeader.append(Long.toString(now));
                oauthHeader.append(":");
                oauthHeader.append(sign);

                headers.put("Authorization", oauthHeader.toString());
                headers.put("Referer", BaseRequest.getOrigin(url));
                headers.put("User-Agent", BaseRequest.getUserAgent());
                return headers;
            }
        };

        RequestQueueManager.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Parse une réponse JSON.
     *
     * @param response La réponse JSON.
     * @return valeur parsée.
     */
    protected abstract T parseResponse(JSONObject response);


    /**
     * Listener de résultats de requête.
     *
     * @param <T> La donnée traitée.
     */
    public interface JsonCallback<T> {

        /**
         * Appelée quand la requête a été finie avec succès.
         *
         * @param parsed la donnée traitée.
         */
        void onSuccess(T parsed);

        /**
         * Appelée quand la requête a échoué.
         *
         * @param reason   Description de la raison de l'échec
         * @param canRetry True si la requête peut être réessayée, false dans le cas contraire.
         */
        void onError(String reason, boolean canRetry);
    }
}
