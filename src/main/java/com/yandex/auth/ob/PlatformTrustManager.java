/*
 * Delegates every certificate check to the first X509TrustManager of the platform's default trust
 * manager factory, found once when the shared instance is created.
 */
package com.yandex.auth.ob;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks certificates with the platform's default trust manager.
 */
public final class PlatformTrustManager implements X509TrustManager {

    private static PlatformTrustManager instance;

    private final X509TrustManager platformTrustManager;

    private PlatformTrustManager() {
        super();
        platformTrustManager = findPlatformTrustManager();
    }

    public static synchronized PlatformTrustManager getInstance() {
        if (instance == null) {
            instance = new PlatformTrustManager();
        }
        return instance;
    }

    private static X509TrustManager findPlatformTrustManager() {
        try {
            // Initializing with a null KeyStore makes the factory use the system's default trusted
            // certificates.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // Only the first X509 manager is used; other kinds of manager in the array are
            // skipped.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Setup failures surface as an unchecked exception from getInstance; since instance
            // stays null, a later getInstance call tries again.
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    public void checkClientTrusted(X509Certificate[] xcs, String s)
            throws CertificateException {
        platformTrustManager.checkClientTrusted(xcs, s);
    }

    public void checkServerTrusted(X509Certificate[] xcs, String s)
            throws CertificateException {
        platformTrustManager.checkServerTrusted(xcs, s);
    }

    public X509Certificate[] getAcceptedIssuers() {
        return platformTrustManager.getAcceptedIssuers();
    }

}
