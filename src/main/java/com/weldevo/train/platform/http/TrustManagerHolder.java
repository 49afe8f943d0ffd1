/*
 * Supplies one process-wide X509TrustManager. getTrustManager lazily creates a
 * CertificateTrustManager and caches it; if that fails, it caches the platform default built at
 * class load instead.
 */
package com.weldevo.train.platform.http;

import java.security.KeyStore;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Holds the X509TrustManager used for TLS connections; falls back to the
 * default manager when the certificate manager cannot be created.
 *
 */
public class TrustManagerHolder 
{
	protected static X509TrustManager trustManager = null; 
	
	/**
	 * Computed once when the class loads; it is null if the default factory yields no
	 * X509TrustManager or throws.
	 */
	protected static X509TrustManager defaultTrustManager = platformTrustManager();
	
	private static X509TrustManager platformTrustManager()
	{
		try 
		{
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for( TrustManager tm : factory.getTrustManagers() )
			{
				if( tm instanceof X509TrustManager )
				{
					return (X509TrustManager) tm;
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public static X509TrustManager getTrustManager()
	{
		// Once a non-null manager is cached it is reused; while it is null, each call tries again.
		if( null == trustManager )
		{
			try 
			{
				trustManager = new CertificateTrustManager();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				trustManager = defaultTrustManager;
			}
		}
		return trustManager;
	}
}
