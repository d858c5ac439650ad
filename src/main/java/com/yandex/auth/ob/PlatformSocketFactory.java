/*
 * Apache HttpClient SSL socket factory that opens TLS sockets from its own SSLContext, whose trust
 * decisions come from PlatformTrustManager, and checks host names with the strict verifier.
 * getInstance creates one shared instance lazily.
 */
package com.yandex.auth.ob;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class PlatformSocketFactory extends SSLSocketFactory {

    private SSLContext sslContext = SSLContext.getInstance("TLS");

    private static PlatformSocketFactory instance;

    public PlatformSocketFactory() throws GeneralSecurityException, IOException {
        super((KeyStore) null);
        sslContext.init(null, new TrustManager[]{PlatformTrustManager.getInstance()}, null);
        setHostnameVerifier(STRICT_HOSTNAME_VERIFIER);
    }

    public static synchronized PlatformSocketFactory getInstance() throws IOException, GeneralSecurityException {
        if (instance == null) {
            instance = new PlatformSocketFactory();
        }
        return instance;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) throws IOException, UnknownHostException {
        // Layers TLS over an existing socket, then checks the host name against the peer
        // certificate. The verifier throws an IOException on a mismatch, so such a socket is never
        // returned.
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port,
                autoClose);
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

}
