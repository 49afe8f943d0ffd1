/*
 * Builds one Apache HttpClient per HttpConfig, with a single-connection manager, timeouts from the
 * config and its own plain and TLS socket factories; execute then runs a GET synchronously. A
 * connect timeout from either factory becomes a plain IOException through connectTimeout, and TLS
 * sockets are handshaken and host-checked before HttpClient writes to them.
 */
package com.weldevo.train.platform.http;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.config.SocketConfig;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.NoConnectionReuseStrategy;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

/**
 * HTTP 客户端（Apache HttpClient），按 HttpConfig 设置超时，无响应时重试。
 * The platform carries its own old copies of a few org.apache.http.conn classes (hostname
 * verifiers, SSLSocketFactory, ConnectTimeoutException) that shadow HttpClient's, so the sockets
 * come from the two factories below instead of HttpClient's SSLConnectionSocketFactory.
 */
public class Client {

    private final CloseableHttpClient httpClient;

    private Client(CloseableHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * The connect timeout bounds the TCP connect and the socket timeout bounds each wait for
     * response data, both in milliseconds as HttpConfig holds them.
     */
    public static Client create(HttpConfig config) {
        RequestConfig requestConfig = RequestConfig.custom()
                .setConnectTimeout(config.getConnectTimeout())
                .setSocketTimeout(config.getReadTimeout())
                .build();
        // Scheme names map each request URI to its factory; a scheme other than http or https has
        // no factory, so no connection is made.
        Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", new PlainSocketFactory())
                .register("https", new TlsSocketFactory())
                .build();
        // The basic manager keeps at most one connection, so one Client runs one request at a
        // time.
        BasicHttpClientConnectionManager connectionManager = new BasicHttpClientConnectionManager(registry);
        // the read timeout also bounds the TLS handshake
        connectionManager.setSocketConfig(SocketConfig.custom().setSoTimeout(config.getReadTimeout()).build());
        // each Client is used for one request: no connection is kept for reuse
        CloseableHttpClient httpClient = HttpClientBuilder.create()
                .setConnectionManager(connectionManager)
                .setDefaultRequestConfig(requestConfig)
                .setRetryHandler(new NoResponseRetryHandler())
                .setConnectionReuseStrategy(NoConnectionReuseStrategy.INSTANCE)
                .build();
        return new Client(httpClient);
    }

    /**
     * 同步执行，调用方读取并消费响应实体
     */
    public HttpResponse execute(HttpGet request) throws IOException {
        // The single connection stays leased until the entity is consumed or the response is
        // closed, so this must happen before the same Client runs another request.
        return httpClient.execute(request);
    }

    /**
     * A timeout while connecting (TLS handshake included) comes out as a plain IOException:
     * HttpClient would wrap it in a ConnectTimeoutException through a constructor the platform's
     * copy lacks.
     */
    static IOException connectTimeout(SocketTimeoutException e) {
        // The cause is kept so that callers can still see the underlying SocketTimeoutException.
        return new IOException("connect timed out", e);
    }

    /**
     * Plain TCP as HttpClient does it, with only the connect-timeout exception translated; other
     * IOExceptions pass through.
     */
    private static class PlainSocketFactory extends PlainConnectionSocketFactory {

        @Override
        public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host,
                InetSocketAddress remoteAddress, InetSocketAddress localAddress,
                HttpContext context) throws IOException {
            try {
                return super.connectSocket(connectTimeout, socket, host, remoteAddress, localAddress, context);
            } catch (SocketTimeoutException e) {
                throw connectTimeout(e);
            }
        }
    }

    /**
     * TLS over the trust manager of TrustManagerHolder, host name checked as HttpsURLConnection does.
     */
    private static class TlsSocketFactory implements LayeredConnectionSocketFactory {

        /**
         * A new SSLContext is built for every TLS connection; any setup failure, including one
         * from TrustManagerHolder, becomes an IOException so that HttpClient reports it as a
         * connection error.
         */
        private SSLSocketFactory sslSocketFactory() throws IOException {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[] { TrustManagerHolder.getTrustManager() }, null);
                return sslContext.getSocketFactory();
            } catch (Exception e) {
                throw new IOException(e);
            }
        }

        @Override
        public Socket createSocket(HttpContext context) throws IOException {
            // An unconnected plain socket; TLS is layered on it only after the TCP connect
            // succeeds.
            return new Socket();
        }

        @Override
        public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host,
                InetSocketAddress remoteAddress, InetSocketAddress localAddress,
                HttpContext context) throws IOException {
            Socket sock = socket != null ? socket : createSocket(context);
            if (localAddress != null) {
                sock.bind(localAddress);
            }
            try {
                // connectTimeout covers only this TCP connect, not the handshake that follows.
                sock.connect(remoteAddress, connectTimeout);
                return createLayeredSocket(sock, host.getHostName(), remoteAddress.getPort(), context);
            } catch (SocketTimeoutException e) {
                // On timeout the half-open socket is closed here, since HttpClient never receives
                // it.
                sock.close();
                throw connectTimeout(e);
            }
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port,
                HttpContext context) throws IOException {
            // autoClose is true, so closing the TLS socket also closes the TCP socket beneath it,
            // which the host-name failure path relies on.
            SSLSocket sslSocket = (SSLSocket) sslSocketFactory().createSocket(socket, target, port, true);
            // Handshaking now, rather than on the first write, gives a session whose peer
            // certificate the host-name check can read.
            sslSocket.startHandshake();
            // target is host.getHostName(), so the name the request used, not the resolved
            // address, must match the certificate.
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(target, sslSocket.getSession())) {
                sslSocket.close();
                throw new SSLPeerUnverifiedException("host name does not match the certificate: " + target);
            }
            return sslSocket;
        }
    }
}
