/*
 * Reads and writes typed values in one private SharedPreferences file. The instance is looked up
 * with whichever Context first reaches any method and then kept in a static field for every later
 * call. Writes use commit, so they block the calling thread until the write completes.
 */
package com.weldevo.train.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.weldevo.train.TrainAppContext;

public class PreferenceUtil {

    private static final String PREFS_NAME = "xinzhu";
    /**
     * Once set, the context passed to later calls is no longer used for the lookup.
     */
    private static SharedPreferences prefs;

    public static boolean getBoolean(Context context, String key,
            boolean defaultValue) {
        if (prefs == null) {
            prefs = context
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs.getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (prefs == null) {
            prefs = context
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        // commit returns whether the write succeeded, but the result is discarded.
        prefs.edit().putBoolean(key, value).commit();
    }

    public static void putString(Context context, String key, String value) {
        if (prefs == null) {
            prefs = context
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        prefs.edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defaultValue) {
        if (prefs == null) {
            prefs = context
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs.getString(key, defaultValue);
    }
    
    public static String getString(String key, String defaultValue) {
        // Uses the application context so callers without a Context can read strings.
        return getString(TrainAppContext.getInstance(), key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        if (prefs == null) {
            prefs = context
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        prefs.edit().putInt(key, value).commit();
    }

    /**
     * A missing key returns defaultValue.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        if (prefs == null) {
            prefs = context
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        // A value stored under key with a different type makes SharedPreferences throw
        // ClassCastException.
        return prefs.getInt(key, defaultValue);
    }

}
