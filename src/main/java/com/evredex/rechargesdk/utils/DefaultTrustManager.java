/*
 * Wraps the platform's default X.509 trust manager and passes every client check, server check and
 * issuer query to it unchanged. The constructor asks a TrustManagerFactory for the default
 * algorithm and keeps the first manager it returns. As a result, any SSL context built with this
 * class trusts exactly what the system trust store trusts.
 */
package com.evredex.rechargesdk.utils;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class DefaultTrustManager implements X509TrustManager
{
    private X509TrustManager defaultTrustManager = null;

    public DefaultTrustManager() throws KeyStoreException, NoSuchAlgorithmException
    {
        super();
        // init default trust manager
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory fall back to the platform's default trust store rather
        // than a custom set of certificates.
        factory.init( (KeyStore) null );
        TrustManager[] managers = factory.getTrustManagers();
        // An empty array is reported as NoSuchAlgorithmException, so callers only handle the
        // exceptions the constructor already declares; if the first manager is not an
        // X509TrustManager, the cast below throws ClassCastException instead.
        if (managers.length == 0)
        {
            throw new NoSuchAlgorithmException("no trust manager found");
        }
        // the first manager is used as the X509 trust manager
        this.defaultTrustManager = (X509TrustManager)managers[0];
    }

    /**
     * @see javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert.X509Certificate[], java.lang.String)
     */
    @Override
    public final void checkClientTrusted(final X509Certificate[] chain, final String authType)
        throws CertificateException
    {
        // Returning normally means the chain is accepted; the delegate signals rejection by
        // throwing CertificateException, and that exception propagates unchanged.
        this.defaultTrustManager.checkClientTrusted(chain, authType);
    }

    /**
     * @see javax.net.ssl.X509TrustManager#checkServerTrusted(java.security.cert.X509Certificate[], java.lang.String)
     */
    @Override
    public final void checkServerTrusted(final X509Certificate[] chain, final String authType)
        throws CertificateException
    {
        this.defaultTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers()
    {
        // The accepted issuers come straight from the delegate, so they are the certificate
        // authorities of the system trust store.
        return this.defaultTrustManager.getAcceptedIssuers();
    }
}
