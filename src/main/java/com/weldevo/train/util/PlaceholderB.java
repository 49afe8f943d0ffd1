/*
 * An empty package-private class with no fields or methods.
 */
package com.weldevo.train.util;

class PlaceholderB {
}
