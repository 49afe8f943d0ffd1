/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.weldevo.train.platform.http;

class HttpPlaceholder {
}
