/*
 * Every socket this factory hands out comes from one delegate factory and then passes through
 * enableTls. The constructor fetches the platform's default X509 trust manager first, then builds
 * a TLS context around that same instance. The instance stays in a field, so the manager that
 * getTrustManager returns is the one that checks certificates for these sockets. Each of the five
 * createSocket overloads forwards its arguments unchanged and only widens the enabled protocol
 * list of the result. The cipher-suite methods pass straight through.
 */
package com.ixnobex.feature.network.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The platform's TLS sockets with TLS 1.1 and 1.2 switched on where the platform supports but does
 * not enable them (Android 4.1-4.4). Certificates are checked by the platform's default trust
 * manager, which getTrustManager hands to OkHttp.
 */
public class TLSSocketFactory extends SSLSocketFactory {
    /**
     * Appended in this order after whatever the socket already enables; a protocol the socket does
     * not support is skipped rather than forced.
     */
    private static final String[] WANTED = {"TLSv1.1", "TLSv1.2"};

    private final SSLSocketFactory delegate;
    private final X509TrustManager trustManager;

    public TLSSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        // Must run before the context is built, because the same instance goes into the context
        // and is returned by getTrustManager.
        trustManager = defaultTrustManager();
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered; a null SecureRandom lets the
        // context use its default source.
        context.init(null, new TrustManager[]{trustManager}, null);
        delegate = context.getSocketFactory();
    }

    public X509TrustManager getTrustManager() {
        return trustManager;
    }

    private static X509TrustManager defaultTrustManager() throws NoSuchAlgorithmException, KeyManagementException {
        // Passing a null KeyStore loads the system's default trust store; the cast picks the
        // KeyStore overload of init over the ManagerFactoryParameters one.
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        try {
            factory.init((KeyStore) null);
        } catch (KeyStoreException e) {
            // Wrapped so the constructor can declare just two exception types.
            throw new KeyManagementException(e);
        }
        // The first X509 manager in the factory's order is used; any others are ignored.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        // With no X509 manager the constructor fails, so no instance exists without a trust
        // manager.
        throw new KeyManagementException("no X509TrustManager");
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }

    private Socket enableTls(Socket socket) {
        // Sockets that are not SSLSocket are returned untouched.
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            List<String> supported = Arrays.asList(sslSocket.getSupportedProtocols());
            // Copied into an ArrayList because the fixed-size list from Arrays.asList would throw
            // on add.
            List<String> enabled = new ArrayList<>(Arrays.asList(sslSocket.getEnabledProtocols()));
            for (String protocol : WANTED) {
                // Example: supported {TLSv1, TLSv1.1, TLSv1.2} and enabled {TLSv1} become enabled
                // {TLSv1, TLSv1.1, TLSv1.2}. A protocol already enabled is not added twice, and an
                // unsupported one is left out because setEnabledProtocols rejects unsupported
                // names.
                if (supported.contains(protocol) && !enabled.contains(protocol)) {
                    enabled.add(protocol);
                }
            }
            // Only adds protocols; nothing that was already enabled is switched off.
            sslSocket.setEnabledProtocols(enabled.toArray(new String[0]));
        }
        return socket;
    }
}
