/*
 * Lazily created singleton whose getVersion returns the same versionName as ClientInfo, read fresh
 * on each call.
 */
package com.weldevo.train.platform.util;

import com.weldevo.train.platform.AppContextBase;

/**
 * 平台信息：应用的版本名（检查更新时上报）
 */
public class PlatformInfo {

    private static PlatformInfo instance;

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized PlatformInfo getInstance() {
        if (instance == null) {
            instance = new PlatformInfo();
        }
        return instance;
    }

    public String getVersion() {
        return ClientInfo.versionName(AppContextBase.getInstance());
    }
}
