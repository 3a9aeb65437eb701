/*
 * Checks hostnames by handing every call to the default HttpsURLConnection verifier, so host
 * matching follows the platform rules; the NetworkManager is only stored.
 */
package com.evredex.rechargesdk.utils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 域名验证实现类，使用系统默认的域名验证
 */
final class PlatformHostnameVerifier implements HostnameVerifier
{

    final NetworkManager networkManager;

    PlatformHostnameVerifier(final NetworkManager networkManager)
    {
        this.networkManager = networkManager;
    }
@Override
		public final boolean verify(final String host, final SSLSession session)
		{
			// The default verifier is fetched on each call, so a later change to the process-wide
			// default also applies here.
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
		}
}
