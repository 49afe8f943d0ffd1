/*
 * Plain mutable slot whose request field is null until assigned.
 */
package com.weldevo.train.platform.http;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Holds the request a RequestAbortThread aborts.
 */
class RequestHolder {

    HttpUriRequest request;
}
