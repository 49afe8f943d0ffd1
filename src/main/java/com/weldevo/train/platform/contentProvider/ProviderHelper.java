/*
 * Declares a package-private helper class with no members.
 */
package com.weldevo.train.platform.contentProvider;

class ProviderHelper {
}
