/*
 * Builds its delegate once in the constructor from the default-algorithm TrustManagerFactory, then
 * forwards all three X509TrustManager calls to it unchanged.
 */
package com.weldevo.train.platform.http;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks certificates with the platform's default trust manager.
 */
public class CertificateTrustManager implements X509TrustManager {

    private final X509TrustManager delegate;

    public CertificateTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's installed CA certificates.
        factory.init((KeyStore) null);
        X509TrustManager found = null;
        // Only the first X509TrustManager is kept; a factory may return other kinds of
        // TrustManager too.
        for (TrustManager tm : factory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                found = (X509TrustManager) tm;
                break;
            }
        }
        if (found == null) {
            // A factory with no X509 manager is reported through the constructor's checked
            // NoSuchAlgorithmException rather than as an unchecked error.
            throw new NoSuchAlgorithmException("no X509TrustManager");
        }
        this.delegate = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A chain that fails the platform checks comes back as the delegate's
        // CertificateException.
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
