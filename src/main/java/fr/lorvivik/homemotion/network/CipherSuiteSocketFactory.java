package fr.lorvivik.homemotion.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * A wrapper for SSLSocketFactory that enables additional
 * cipher suites on the sockets it creates.
 */
public class CipherSuiteSocketFactory extends SSLSocketFactory {

    /*
     * Cipher suites added when supported but not enabled by default
     */
    private static final String[] PREFERRED_CIPHERS = {
            "SSL_RSA_WITH_RC4_128_MD5",
            "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256",
            "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384",
            "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
            "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
            "TLS_DHE_RSA_WITH_AES_128_GCM_SHA256",
            "TLS_DHE_RSA_WITH_AES_256_GCM_SHA384",
            "TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA",
            "TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA",
            "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA",
            "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA",
            "TLS_DHE_RSA_WITH_AES_128_CBC_SHA",
            "TLS_DHE_RSA_WITH_AES_256_CBC_SHA",
            "TLS_DHE_DSS_WITH_AES_128_CBC_SHA",
            "TLS_DHE_DSS_WITH_AES_256_CBC_SHA",
            "TLS_ECDHE_ECDSA_WITH_RC4_128_SHA",
            "TLS_ECDHE_RSA_WITH_RC4_128_SHA",
            "TLS_RSA_WITH_AES_128_GCM_SHA256",
            "TLS_RSA_WITH_AES_256_GCM_SHA384",
            "TLS_RSA_WITH_AES_128_CBC_SHA",
            "TLS_RSA_WITH_AES_256_CBC_SHA",
            "SSL_RSA_WITH_RC4_128_SHA"
    };

    private final SSLSocketFactory delegate;

    public CipherSuiteSocketFactory(SSLSocketFactory base) {
        this.delegate = base;
    }

    protected void enableCiphers(SSLSocket socket) {
        socket.setEnabledCipherSuites(getDefaultCipherSuites());
    }

    @Override
    public SSLSocket createSocket(String host, int port) throws IOException {
        SSLSocket sslSocket = (SSLSocket) delegate.createSocket(host, port);
        enableCiphers(sslSocket);
        return sslSocket;
    }

    /**
     * Create a socket that sends from & to the specified addresses.
     *
     * @param la     the client InetAddress to send from
     * @param lp     the client port to send from
     * @param server the server hostname to send to
     * @param port   the server port to send to
     * @return a socket that sends from and to the specified addresses
     * @throws IOException if an error occurs communication over the socket
     */
    @Override
    public SSLSocket createSocket(String server, int port, InetAddress la, int lp) throws IOException {
        SSLSocket sslSocket = (SSLSocket) delegate.createSocket(server, port, la, lp);
        enableCiphers(sslSocket);
        return sslSocket;
    }

    /**
     * Create a socket that sends from & to the specified addresses.
     *
     * @param address the server host to send to
     * @param port    the server port to send to
     * @param la      the client host to send from
     * @param lp      the client port to send from
     * @return a socket that sends from and to the specified addresses
     * @throws IOException if an error occurs communication over the socket
     */
    @Override
    public SSLSocket createSocket(InetAddress address, int port, InetAddress la, int lp) throws IOException {
        SSLSocket sslSocket = (SSLSocket) delegate.createSocket(address, port, la, lp);
        enableCiphers(sslSocket);
        return sslSocket;
    }

    @Override
    public SSLSocket createSocket(InetAddress inetAddress, int port) throws IOException {
        SSLSocket sslSocket = (SSLSocket) delegate.createSocket(inetAddress, port);
        enableCiphers(sslSocket);
        return sslSocket;
    }

    @Override
    public SSLSocket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        SSLSocket sslSocket = (SSLSocket) delegate.createSocket(socket, host, port, autoClose);
        enableCiphers(sslSocket);
        return sslSocket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        String[] currentSuites = delegate.getDefaultCipherSuites();
        // Create list of suites, where default suites are first already
        List<String> newSuites = new ArrayList<String>(Arrays.asList(currentSuites));
        //Set of all available suites
        Set<String> availSuites = new HashSet<String>(Arrays.asList(getSupportedCipherSuites()));

        //Add each of the preferred ciphers that are available but not already enabled
        for (String cipher : PREFERRED_CIPHERS) {
            if (!newSuites.contains(cipher) && availSuites.contains(cipher)) {
                newSuites.add(cipher);
            }
        }

        if (newSuites.size() == currentSuites.length) {
            return currentSuites;
        } else {
            return newSuites.toArray(new String[newSuites.size()]);
        }
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }
}
