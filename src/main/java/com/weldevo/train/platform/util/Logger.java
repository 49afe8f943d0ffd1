/*
 * Thin pass-through to android.util.Log at debug level, with and without a Throwable.
 */
package com.weldevo.train.platform.util;

import android.util.Log;

/**
 * 调试日志
 */
public class Logger {

    public static void d(String tag, String msg, Throwable t) {
        Log.d(tag, msg, t);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
