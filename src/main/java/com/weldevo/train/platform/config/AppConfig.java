package com.weldevo.train.platform.config;

import com.weldevo.train.platform.constants.PlatformConstants;

/**
 * 应用的配置供应器
 *
 */
public interface AppConfig {

    /**
     * 得到应用的应用标识
     * @return 应用标识
     */
    String getAppKey();

    /**
     * 得到应用当前所在的阶段
     * @return 应用阶段
     */
    PlatformConstants.Stage getStage();

    /**
     * DefaultAppConfig throws for this and getAppKey, so an app must set its own config.
     */
    String getServerUrl();

    String getChannelId();

    String getAgentId();

    /**
     * 得到当前的Host列表
     */
    String[] getHosts();

    int getConnectTimeout();

    int getReadTimeout();

    /**
     * 是否为调试模式
     */
    boolean isDebugMode();

}
