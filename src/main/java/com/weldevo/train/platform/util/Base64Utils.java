/*
 * Wraps Android Base64 with NO_WRAP, so encoded output has no line breaks; malformed input makes
 * decode throw IllegalArgumentException.
 */
package com.weldevo.train.platform.util;

import android.util.Base64;

/**
 * Base64 编解码（不换行）
 */
public class Base64Utils {

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String s) {
        return Base64.decode(s, Base64.NO_WRAP);
    }
}
