/* Stand-in for the pinning library's trust manager: the platform checks first, then (when pins are
   set) some certificate of the chain must carry a pinned or user-trusted public key. A miss is
   reported to the listeners as a TrustIssue and refused. */
package com.yandex.sslpinning.core;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class PinningTrustManager implements X509TrustManager {
    private final X509TrustManager mPlatform;
    private final Set<String> mPins;
    private final Set<String> mTrusted = new CopyOnWriteArraySet<String>();
    private final List<PinningListener> mListeners = new CopyOnWriteArrayList<PinningListener>();

    PinningTrustManager(TrustConfiguration configuration) throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        X509TrustManager platform = null;
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                platform = (X509TrustManager) manager;
                break;
            }
        }
        if (platform == null) {
            throw new GeneralSecurityException("No X509TrustManager available");
        }
        mPlatform = platform;
        mPins = configuration.pins;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        mPlatform.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        mPlatform.checkServerTrusted(chain, authType);
        if (mPins.isEmpty()) {
            return;
        }
        for (X509Certificate certificate : chain) {
            String pin = pin(certificate);
            if (mPins.contains(pin) || mTrusted.contains(pin)) {
                return;
            }
        }
        TrustIssue issue = new TrustIssue(this, pin(chain[0]));
        for (PinningListener listener : mListeners) {
            listener.onTrustIssue(issue);
        }
        throw new CertificateException("No pinned public key in the certificate chain");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return mPlatform.getAcceptedIssuers();
    }

    public void addPinningListener(PinningListener listener) {
        mListeners.add(listener);
    }

    public void removePinningListener(PinningListener listener) {
        mListeners.remove(listener);
    }

    void trust(String pin) {
        mTrusted.add(pin);
    }

    static String pin(X509Certificate certificate) throws CertificateException {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(certificate.getPublicKey().getEncoded());
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
    }
}
