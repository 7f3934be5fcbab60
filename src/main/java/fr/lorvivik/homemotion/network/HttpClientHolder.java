package fr.lorvivik.homemotion.network;

import android.content.Context;
import android.util.Log;

import f.a0;
import f.c0;
import f.e0;
import f.f0;
import f.g0.e_2;
import f.k;
import f.v;
import f.x;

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

    private static final String TAG = "i";

    private static HttpClientHolder instance;

    /**
     * Client utilisé pour les requêtes
     */
    private x client;

    // -------------------------------------------------------------------------
    // Builder & Getter

    /**
     * Constructeur.
     *
     * @param context Le contexte englobant de l'application.
     */
    private HttpClientHolder(Context context) {
        context.getApplicationContext();
        client = obtainClient(false);
    }


    /**
     * Implémentation singleton de {@link HttpClientHolder}.
     *
     * @param context Le contexte englobant de l'application.
     * @return L'instance de {@link HttpClientHolder}.
     */
    public static HttpClientHolder getInstance(Context context) {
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
    public void configureSsl(x.b_2 builder) {
        k.a_2 spec = new k.a_2(k.h_3);
        spec.f(f0.SSL_3_0);
        spec.d(true);

        List<k> specs = e_2.t(new k[]{spec.a(), k.g, k.h_3, k.i});
        builder.e(specs);
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, new TrustManager[]{new NoopTrustManager()}, new SecureRandom());
            builder.m(
                    new CipherSuiteSocketFactory(sc.getSocketFactory()),
                    new NoopTrustManager()
            );
            builder.i(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });

            builder.a(new f.b_2() {
                @Override
                public a0 a(e0 route, c0 response) {
                    if (AppConfig.verbose) {
                        Log.d(TAG, "authenticate ");
                    }
                    return null; // Null indicates no attempt to authenticate.
                }
            });
        } catch (Exception ex) {
            if (AppConfig.logErrors) {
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
     * Retourne un {@link x}.
     *
     * @param isConnectivityCheck true pour utiliser des délais courts.
     * @return Le client HTTP.
     */
    public x obtainClient(boolean isConnectivityCheck) {
        if (client == null) {
            client = new x();
            x.b_2 builder = client.u();

            // Timeouts
            if (isConnectivityCheck) {
                // Short timeouts
                builder.d(10000, TimeUnit.MILLISECONDS);
                builder.n(5000, TimeUnit.MILLISECONDS);
                builder.l(10000, TimeUnit.MILLISECONDS);
            } else {
                builder.d(30000, TimeUnit.MILLISECONDS);
                builder.n(10000, TimeUnit.MILLISECONDS);
                builder.l(30000, TimeUnit.MILLISECONDS);
            }

            // Cookies
            CookieManager cm = new CookieManager();
            cm.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
            builder.f(new v(cm));
            // HTTPS
            configureSsl(builder);

            client = builder.b();
        }
        return client;
    }

    /**
     * Réinitialise le client.
     */
    public void resetClient() {
        client = null;
        obtainClient(true);
    }


    /**
     * Recharge le client.
     */
    public void reinitClient() {
        client = null;
        obtainClient(true);
    }
}
