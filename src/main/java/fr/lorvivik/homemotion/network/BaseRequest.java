package fr.lorvivik.homemotion.network;

import android.content.Context;
import android.content.pm.PackageManager;

import fr.lorvivik.homemotion.HomeMotionApp;
import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.model.Payload;
import fr.lorvivik.homemotion.parser.Parser;
import fr.lorvivik.homemotion.parser.ParserFactory;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;

import java.io.InputStream;

import okhttp3.CacheControl;
import java.net.URI;

/**
 * A base class that performs a request and parses the result
 */
public abstract class BaseRequest {

    protected Context context;
    /**
     * URL effectivement chargée
     */
    protected String url;

    /**
     * Construit la  Request
     *
     * @param context
     */
    public BaseRequest(Context context) {
        this.context = context.getApplicationContext();
    }

    public static String getOrigin(String postUrl) {
        URI uri = URI.create(postUrl);
        return String
                .format("%s://%s", uri.getScheme(), uri.getHost());
    }

    public static String getUserAgent() {
        String userAgentValue = "";
        try {
            String versionName = HomeMotionApp.getInstance().getPackageManager()
                    .getPackageInfo(HomeMotionApp.getInstance().getPackageName(), 0).versionName;
            userAgentValue = "Android " + HomeMotionApp.getInstance().getString(R.string.app_version_not_translate, versionName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return userAgentValue;
    }

    protected CacheControl buildCacheControl() {
        CacheControl.Builder cacheBuilder = new CacheControl.Builder();
        cacheBuilder.noCache();
        return cacheBuilder.build();
    }

    /**
     * Gets the URL that was actually loaded
     *
     * @return The result URL.
     */
    public String getUrl() {
        return url;
    }

    protected Payload parseStream(InputStream stream, String url) {
        Payload hmPayload = null;
        Parser parser = ParserFactory.create(url, HelperAlarmPreference.getVersion(context));
        if (parser != null) {
            hmPayload = parser.parse(stream, url);
        }
        return hmPayload;
    }

    // -------------------------------------------------------------------------
    // Inner types

    /**
     * Listener de résultats de requête.
     */
    public interface ResultCallback {

        /**
         * Called when the request has completed successfully.
         *
         * @param parsed The parsed result, or
         *               null if there was no parser or the parsing failed.
         */
        void onSuccess(Payload parsed);

        /**
         * Called when the request failed.
         *
         * @param reason          Description of the failure reason
         * @param canRetry        True if the request can be retried, false if it shouldn't.
         * @param httpCodeFailure http code errror occured on access relate
         */
        void onError(String reason, boolean canRetry, int httpCodeFailure);
    }
}
