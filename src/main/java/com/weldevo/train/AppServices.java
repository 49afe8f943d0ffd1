/*
 * Keeps one lazily built SettingsStore per process, reachable statically or through a stateless
 * singleton whose getProperty reads it.
 */
package com.weldevo.train;

import com.weldevo.train.settings.SettingsStore;

/**
 * 登录信息（userId、accessToken、isAdmin、isVip）的静态入口
 */
public class AppServices {

    private static SettingsStore settings;

    private static final AppServices instance = new AppServices();

    /**
     * 唯一的 SettingsStore，第一次使用时从本地偏好载入
     */
    public static synchronized SettingsStore getSettings() {
        // Synchronized so that concurrent first calls build and load only one store.
        if (settings == null) {
            settings = new SettingsStore();
            settings.loadDefaults();
        }
        return settings;
    }

    public static AppServices getInstance() {
        return instance;
    }

    public String getProperty(String key) {
        return getSettings().getValue(key);
    }
}
