/*
 * Holds one OkHttpClient for the application. The client is built lazily with timeouts, a cookie
 * jar limited to the original server, and the TLS setup from configureSsl. getInstance creates the
 * singleton under a class lock, and the constructor immediately builds the client with the long
 * timeouts. obtainClient returns the cached client whenever one exists, so the timeouts chosen at
 * build time stay in effect. They change only when resetClient or reinitClient clear the client
 * and rebuild it with the short timeouts.
 */
package fr.lorvivik.homemotion.network;

import android.content.Context;
import android.util.Log;

import okhttp3.Authenticator;
import okhttp3.ConnectionSpec;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.TlsVersion;
import okhttp3.internal.Util;
import okhttp3.internal.tls.OkHostnameVerifier;

import fr.lorvivik.homemotion.AppConfig;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

/**
 * Porte les clients HTTP de l'application
 */
public class HttpClientHolder {

    private static final String TAG = "HttpClientHolder";

    /**
     * Shared holder, assigned only inside the synchronized block of getInstance.
     */
    private static HttpClientHolder instance;

    /**
     * Client utilisé pour les requêtes
     */
    private OkHttpClient client;

    // -------------------------------------------------------------------------
    // Builder & Getter

    /**
     * Constructeur.
     *
     * @param context Le contexte englobant de l'application.
     */
    private HttpClientHolder(Context context) {
        context.getApplicationContext();
        // Builds the client with the regular timeouts. Any later obtainClient call then returns
        // this client, whatever its flag, until it is reset.
        client = obtainClient(false);
    }


    /**
     * Implémentation singleton de {@link HttpClientHolder}.
     *
     * @param context Le contexte englobant de l'application.
     * @return L'instance de {@link HttpClientHolder}.
     */
    public static HttpClientHolder getInstance(Context context) {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from creating two holders.
        if (instance == null) {
            synchronized (HttpClientHolder.class) {
                if (instance == null)
                    instance = new HttpClientHolder(context);
            }
        }
        return instance;
    }

    /**
     * Configure les protocoles TLS et l'acceptation des certificats.
     *
     * @param builder le builder HTTP à configurer.
     */
    public void configureSsl(OkHttpClient.Builder builder) {
        // The first spec starts from MODERN_TLS but is restricted to TLS 1.2, with TLS extensions
        // enabled.
        ConnectionSpec.Builder spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS);
        spec.tlsVersions(TlsVersion.TLS_1_2);
        spec.supportsTlsExtensions(true);

        // Including CLEARTEXT lets the client also request plain http URLs alongside the TLS
        // specs.
        List<ConnectionSpec> specs = Util.immutableList(new ConnectionSpec[]{spec.build(), ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT});
        builder.connectionSpecs(specs);
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, new TrustManager[]{new NoopTrustManager()}, new SecureRandom());
            // The context's factory is wrapped so that each socket also gets the extra supported
            // cipher suites added by CipherSuiteSocketFactory.
            builder.sslSocketFactory(
                    new CipherSuiteSocketFactory(sc.getSocketFactory()),
                    new NoopTrustManager()
            );
            // Hostname checks go to OkHttp's verifier, which matches the host against the names in
            // the server certificate.
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return OkHostnameVerifier.INSTANCE.verify(hostname, session);
                }
            });

            builder.authenticator(new Authenticator() {
                @Override
                public Request authenticate(Route route, Response response) {
                    if (AppConfig.DEBUG) {
                        Log.d(TAG, "authenticate ");
                    }
                    // Returning null makes OkHttp stop on a 401 and hand that response back
                    // instead of retrying with credentials.
                    return null; // Null indicates no attempt to authenticate.
                }
            });
        } catch (Exception ex) {
            // A failure here is only logged, and only when LOG_ERRORS is on. The builder keeps the
            // settings applied before the exception, and the client is still built.
            if (AppConfig.LOG_ERRORS) {
                Log.e(TAG, "acceptDeviceCertificate ");
                ex.printStackTrace();
            }
        }
    }

    /**
     * Crée un gestionnaire de cookies acceptant le serveur d'origine.
     */
    public void setupCookies() {
        CookieManager cm = new CookieManager();
        cm.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }


    /**
     * Retourne un {@link OkHttpClient}.
     *
     * @param isConnectivityCheck true pour utiliser des délais courts.
     * @return Le client HTTP.
     */
    public OkHttpClient obtainClient(boolean isConnectivityCheck) {
        // The flag matters only when no client exists yet; with a cached client it is ignored.
        if (client == null) {
            // A default client is created just to obtain a builder, and the built result replaces
            // it below.
            client = new OkHttpClient();
            OkHttpClient.Builder builder = client.newBuilder();

            // Timeouts
            if (isConnectivityCheck) {
                // Short timeouts
                builder.connectTimeout(10000, TimeUnit.MILLISECONDS);
                builder.writeTimeout(5000, TimeUnit.MILLISECONDS);
                builder.readTimeout(10000, TimeUnit.MILLISECONDS);
            } else {
                // Regular requests allow 30 s to connect, 10 s to write and 30 s to read. That is
                // three, two and three times the connectivity-check values.
                builder.connectTimeout(30000, TimeUnit.MILLISECONDS);
                builder.writeTimeout(10000, TimeUnit.MILLISECONDS);
                builder.readTimeout(30000, TimeUnit.MILLISECONDS);
            }

            // Cookies
            CookieManager cm = new CookieManager();
            cm.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
            // Each build gets a fresh in-memory CookieManager that accepts cookies only from the
            // server that set them, so a rebuilt client starts with no cookies.
            builder.cookieJar(new JavaNetCookieJar(cm));
            // HTTPS
            configureSsl(builder);

            client = builder.build();
        }
        return client;
    }

    /**
     * Réinitialise le client.
     */
    public void resetClient() {
        // Clearing the field forces a rebuild, here with the short connectivity-check timeouts.
        // That new client then serves all later obtainClient calls.
        client = null;
        obtainClient(true);
    }


    /**
     * Recharge le client.
     */
    public void reinitClient() {
        // Performs the same steps as resetClient: the new client has the short timeouts and an
        // empty cookie store.
        client = null;
        obtainClient(true);
    }
}
