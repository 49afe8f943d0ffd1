package com.weldevo.train.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.weldevo.train.TrainAppContext;

/**
 * One preferences file, opened on first use with whichever context comes first and kept in a
 * static field.
 */
public class PreferenceUtil {

    private static final String PREFS_NAME = "xinzhu";
    private static SharedPreferences prefs;

    public static boolean getBoolean(Context context, String key,
            boolean defaultValue) {
        if (prefs == null) {
            prefs = context
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs.getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean b) {
        if (prefs == null) {
            prefs = context
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        // commit() writes synchronously and blocks the caller until done. Its success result is
        // dropped.
        prefs.edit().putBoolean(key, b).commit();
    }

    public static void putString(Context context, String key, String b) {
        if (prefs == null) {
            prefs = context
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        // Same single file as the boolean getters and setters.
        prefs.edit().putString(key, b).commit();
    }

    public static String getString(Context context, String key, String b) {
        if (prefs == null) {
            prefs = context
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs.getString(key, b);
    }
    
    public static String getString(String key, String b) {
        // Uses the application context, so this works without an activity.
        return getString(TrainAppContext.getInstance(), key, b);
    }

    public static void putInt(Context context, String key, int i) {
        if (prefs == null) {
            prefs = context
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        prefs.edit().putInt(key, i).commit();
    }

    /**
     * A missing key returns i.
     */
    public static int getInt(Context context, String key, int i) {
        if (prefs == null) {
            prefs = context
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs.getInt(key, i);
    }

}
