/*
 * Delegates every trust decision to the platform's default X509 trust manager. platform() fetches
 * that manager again on each call, so client and server chains are checked against whatever
 * authorities the default trust store holds at that moment. Any failure to find the manager
 * surfaces as a CertificateException: the two checks pass it on to their caller, and
 * getAcceptedIssuers turns it into an empty array.
 */
package com.huawei.mjet.request.method;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks server certificates as the platform does: against the device's trusted authorities.
 */
public class MPTmArray implements X509TrustManager {

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform().checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform().checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        try {
            return platform().getAcceptedIssuers();
        } catch (CertificateException e) {
            // getAcceptedIssuers may not throw a checked exception, so a missing platform manager
            // reports no accepted issuers instead.
            return new X509Certificate[0];
        }
    }

    /** The platform's default trust manager, over the device's trusted authorities. */
    private static X509TrustManager platform() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trust store.
            factory.init((KeyStore) null);
            // The first X509TrustManager the factory offers is used, and any other managers are
            // skipped.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
            throw new CertificateException("no platform trust manager");
        } catch (GeneralSecurityException e) {
            // Factory errors are wrapped, so the checks keep to the single checked exception their
            // interface declares.
            throw new CertificateException(e);
        }
    }
}
