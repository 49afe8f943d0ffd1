/*
 * Contract a host app implements to supply its key, stage, server address, hosts and timeouts;
 * three methods have defaults built on the others.
 */
package com.weldevo.train.platform.config;

import com.weldevo.train.AppServices;
import com.weldevo.train.platform.constants.PlatformConstants;
import com.weldevo.train.platform.http.HttpConfig;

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

    /**
     * 缓存键的后缀（按用户区分时用），默认不区分
     */
    default String getCacheScope() {
        // An empty suffix keeps a single cache for all users.
        return "";
    }

    /**
     * 当前登录用户（手机号），未登录为 ""
     */
    default String getUserId() {
        // Reads the userId entry from the app's settings.
        return AppServices.getSettings().getValue("userId");
    }

    /**
     * 网络请求的超时设置
     */
    default HttpConfig getHttpConfig() {
        // Built from the two timeout getters, so overriding them changes the HTTP settings too.
        return new HttpConfig(getConnectTimeout(), getReadTimeout());
    }

}
