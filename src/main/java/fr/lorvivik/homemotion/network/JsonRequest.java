package fr.lorvivik.homemotion.network;

import android.content.Context;
import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.utils.ApiUrls;
import fr.lorvivik.homemotion.utils.CodeTable;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class JsonRequest<T> {

    private JsonObjectRequest request;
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

        // Json Request
        request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        T parsed = parseResponse(jsonObject);
                        listner.onSuccess(parsed);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                String errorMessage = context.getString(R.string.erreur_donnees_invalides);

                NetworkResponse response = volleyError.networkResponse;
                if (response != null) {
                    if (response.statusCode >= 400) {
                        errorMessage = context.getString(R.string.erreur_serveur, response.statusCode);
                    }
                }
                listner.onError(errorMessage, false);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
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
