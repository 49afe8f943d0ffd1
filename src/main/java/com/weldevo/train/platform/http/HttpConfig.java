/*
 * Immutable pair of timeouts that Client.create feeds into the request config and the socket SO
 * timeout; a zero there means no limit.
 */
package com.weldevo.train.platform.http;

/**
 * HTTP 连接设置：连接和读取超时（毫秒）
 */
public class HttpConfig {

    private final int connectTimeout;
    private final int readTimeout;

    public HttpConfig(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }
}
