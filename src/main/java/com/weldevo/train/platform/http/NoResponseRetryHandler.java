package com.weldevo.train.platform.http;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

/**
 * Conditional handler to retry requests when no response is received from
 * server, and no other kind of exceptions occurs.
 */
public class NoResponseRetryHandler implements HttpRequestRetryHandler {

    private static final int MAX_RETRY_COUNT = 3;

    /**
     * Default Constructor
     */
    public NoResponseRetryHandler() {
        super();
    }

    /**
     * Retries the request only when NoHttpResponseException occurs and the
     * number of retry does not exceed MAX_RETRY_COUNT. InterruptedIOException
     * (including ConnectTimeoutException and SocketTimeoutException),
     * UnknownHostException and SSLHandshakeException will not be retried.
     */
    public boolean retryRequest(IOException exception, int executionCount,
            HttpContext context) {
        boolean retry = false;
        // Null arguments are rejected before the attempt count is checked.
        if (exception == null) {
            throw new IllegalArgumentException(
                    "Exception parameter may not be null");
        }
        if (context == null) {
            throw new IllegalArgumentException("HTTP context may not be null");
        }
        // executionCount 1 to 3 may still retry, while a fourth failure is final, giving up to 4
        // attempts in all.
        if (executionCount <= MAX_RETRY_COUNT) {

            // Only NoHttpResponseException yields true; the other branches, and any other
            // IOException, leave retry false.
            if (exception instanceof NoHttpResponseException) {
                retry = true;
            }
            else if (exception instanceof InterruptedIOException) {
                retry = false;
            }
            else if (exception instanceof UnknownHostException) {
                retry = false;
            }
            else if (exception instanceof SSLHandshakeException) {
                retry = false;
            }
        }
        return retry;
    }

}
