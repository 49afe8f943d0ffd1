/*
 * Apache SSLSocketFactory whose sockets come from its own TLS SSLContext. That context is
 * initialized with the trust manager from TrustManagerHolder rather than the keystore passed to
 * the superclass. Both the layered and the plain createSocket overloads delegate to that context.
 */
package com.weldevo.train.platform.http;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory 
{
	
	 /**
	  * Field initializers run after super returns and before the constructor body, so the context
	  * exists when init is called.
	  */
	 SSLContext sslContext = SSLContext.getInstance("TLS");

    public TlsSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);
        
        X509TrustManager tm = TrustManagerHolder.getTrustManager();
        
        // No key managers are passed, and the null third argument selects the default random
        // source.
        sslContext.init(null, new TrustManager[] { tm }, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) 
    		throws IOException, UnknownHostException 
    {
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException 
    {
        return sslContext.getSocketFactory().createSocket();
    }
    
}
