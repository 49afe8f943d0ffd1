// Stand-in for Umeng analytics' MobclickAgent (short names as the app calls them); records nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    /** onPause */
    public static void a(Context context) {
    }

    /** onResume */
    public static void b(Context context) {
    }

    /** onPageStart */
    public static void a(String page) {
    }

    /** onPageEnd */
    public static void b(String page) {
    }

    /** onEvent */
    public static void c(Context context, String event) {
    }

    /** onProfileSignIn */
    public static void c(String user) {
    }

    /** onProfileSignOff */
    public static void b() {
    }

    /** a switch (automatic page tracking) */
    public static void f(boolean enabled) {
    }
}
