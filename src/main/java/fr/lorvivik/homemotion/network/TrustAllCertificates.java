/*
 * Installs process-wide defaults for HttpsURLConnection: a hostname verifier using OkHttp's
 * matching, and a TLS socket factory built around this trust manager. The trust manager instance
 * is created once and reused on later installs, while the verifier and SSL context are rebuilt on
 * every call. Server chains are checked by the platform's default trust manager, and client chains
 * pass without checks.
 */
package fr.lorvivik.homemotion.network;

import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.Util;
import okhttp3.internal.tls.OkHostnameVerifier;

public class TrustAllCertificates implements X509TrustManager {

    /**
     * A shared empty array, so getAcceptedIssuers allocates nothing per call.
     */
    private final static X509Certificate[] EMPTY_CERTS = new X509Certificate[0];
    private static TrustManager[] trustManagers;

    /**
     * Install a TrustAllCertificates instance on the default SSLSocketFactory.
     */
    public static void installTrustAll() {
        // Accept a host name that the certificate names
        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return OkHostnameVerifier.INSTANCE.verify(hostname, session);
            }
        });


        // Lazy load on demand
        if (trustManagers == null) {
            trustManagers = new TrustManager[]{new TrustAllCertificates()};
        }

        // Install the trust manager, which checks server certificates against the platform's
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // If getting or initialising the context throws, the exception is ignored and the
            // previous default socket factory stays in place.
            sc.init(null, trustManagers, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            // ignore
        }
    }

    public TrustAllCertificates() {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return EMPTY_CERTS;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] certs, String authType) {
        // Trust all
    }

    @Override
    public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        // Throws CertificateException when the platform rejects the chain, which fails the
        // handshake.
        Util.platformTrustManager().checkServerTrusted(certs, authType);
    }
}
