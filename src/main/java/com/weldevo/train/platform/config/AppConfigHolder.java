/*
 * Process-wide AppConfig slot. getConfig falls back to a DefaultAppConfig until setConfig stores a
 * non-null config, and setConfig(null) reverts to the default.
 */
package com.weldevo.train.platform.config;

/**
 * 应用配置持有者
 *
 * 应用必须设置在此设置配置
 */
public class AppConfigHolder {

    private static AppConfig config;

    private static AppConfig defaultConfig = new DefaultAppConfig();

    public static AppConfig getConfig(){
        return config == null ? defaultConfig : config;
    }

    public static void setConfig(AppConfig c){
        config = c;
    }
}
