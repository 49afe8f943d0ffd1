/*
 * Lazily created singleton that reads the app's versionName from the PackageManager on every call,
 * through the shared versionName helper that PlatformInfo also uses.
 */
package com.weldevo.train.platform.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.weldevo.train.platform.AppContextBase;

/**
 * 客户端信息：应用的版本名
 */
public class ClientInfo {

    private static ClientInfo instance;

    /**
     * Synchronized on the class, so concurrent first calls still create only one instance.
     */
    public static synchronized ClientInfo getInstance() {
        if (instance == null) {
            instance = new ClientInfo();
        }
        return instance;
    }

    public String getClientVersion() {
        return versionName(AppContextBase.getInstance());
    }

    /**
     * PackageManager 里的 versionName，取不到时为 ""
     */
    static String versionName(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // A manifest without versionName yields null here, which is mapped to "" as in the
            // missing-package case.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
