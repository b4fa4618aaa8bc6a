/*
 * Wraps the platform's default X509 trust manager, logging each call under a fixed tag before
 * delegating. The instance looks up the default once, at construction. If none is found, both
 * trust checks reject with CertificateException and getAcceptedIssuers returns an empty array.
 * TrustSocketFactory installs this instance into its TLS context.
 */
package io.minofen.tech.rnbaselib.network;

import io.minofen.tech.rnbaselib.utils.Logger2;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class LoggingTrustManager implements X509TrustManager {
    private static LoggingTrustManager instance;
    private final X509TrustManager defaultTrustManager;
    public static LoggingTrustManager getInstance() {
        if (instance == null) {
            instance = new LoggingTrustManager();
        }
        return instance;
    }
    private LoggingTrustManager() {
        defaultTrustManager = findDefaultTrustManager();
    }

    // Looks up the platform's default X509 trust manager used to validate certificate chains.
    private static X509TrustManager findDefaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initializing with a null KeyStore makes the factory use the platform's default trust
            // store.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        // Reached when no X509 manager is offered or the lookup threw; the check methods test for
        // this null.
        return null;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
        Logger2.logWithTag("ZATrustManager", "checkClientTrusted");
        // With no delegate the check rejects the chain instead of returning, and returning would
        // mean accepting it.
        if (defaultTrustManager == null) {
            throw new CertificateException("No default trust manager available");
        }
        defaultTrustManager.checkClientTrusted(x509Certificates, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
        Logger2.logWithTag("ZATrustManager", "checkServerTrusted");
        if (defaultTrustManager == null) {
            throw new CertificateException("No default trust manager available");
        }
        defaultTrustManager.checkServerTrusted(x509Certificates, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        Logger2.logWithTag("ZATrustManager", "X509Certificate");
        if (defaultTrustManager == null) {
            return new X509Certificate[0];
        }
        return defaultTrustManager.getAcceptedIssuers();
    }
}
