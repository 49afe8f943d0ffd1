// Stand-in for Umeng analytics' MobclickAgent; records nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onEvent(Context context, String event) {
    }

    public static void onProfileSignIn(String user) {
    }

    public static void onProfileSignOff() {
    }

    /** A switch under its short name: the one call, f(true) at start, does not show which. */
    public static void f(boolean enabled) {
    }
}
