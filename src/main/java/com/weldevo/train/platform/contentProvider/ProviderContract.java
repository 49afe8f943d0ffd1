/*
 * Defines the provider authority and the base content URI built from it.
 */
package com.weldevo.train.platform.contentProvider;

import android.net.Uri;

public interface ProviderContract {
    String AUTHORITY = "com.xinzhu.train.provider";

    Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
}
