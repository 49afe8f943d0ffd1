/*
 * Fallback AppConfig that reports the production stage, so its timeouts resolve to the release
 * values. getAppKey and getServerUrl throw a RuntimeException. Subclasses that override getStage
 * change the timeouts and isDebugMode along with it.
 */
package com.weldevo.train.platform.config;

import com.weldevo.train.platform.constants.PlatformConstants;

/**
 * 默认的应用配置提供器
 *
 */
public class DefaultAppConfig implements AppConfig{

    public static final int RELEASE_CONNECT_TIMEOUT = 20*1000;

    /**
     * 20 * 1000 gives 20000, and multiplying by 100 gives 2,000,000, a hundredfold longer value
     * used only in the DEVELOPMENT stage.
     */
    public static final int DEBUG_CONNECT_TIMEOUT = RELEASE_CONNECT_TIMEOUT * 100;

    public static final int RELEASE_READ_TIMEOUT = 20*1000;

    public static final int DEBUG_READ_TIMEOUT = RELEASE_READ_TIMEOUT * 100;

    /**
     * 默认的连接超时时间
     */
    @Override
    public int getConnectTimeout() {
        return getStage().equals(PlatformConstants.Stage.DEVELOPMENT) ? DEBUG_CONNECT_TIMEOUT: RELEASE_CONNECT_TIMEOUT;
    }

    /**
     * 默认的读取超时时间
     */
    @Override
    public int getReadTimeout() {
        // TESTING counts as debug for isDebugMode but still gets the release timeout here.
        return getStage().equals(PlatformConstants.Stage.DEVELOPMENT) ? DEBUG_READ_TIMEOUT: RELEASE_READ_TIMEOUT;
    }

    @Override
    public boolean isDebugMode() {
        return StageUtils.isDebugStage(getStage());
    }

    @Override
    public PlatformConstants.Stage getStage() {
        // 默认生产模式
        return PlatformConstants.Stage.PRODUCTION;
    }

    private void throwNotConfigured(){
        throw new RuntimeException("you must register app's AppConfig");
    }

    @Override
    public String getAppKey() {
        throwNotConfigured();
        // Never reached, because throwNotConfigured always throws.
        return null;
    }

    @Override
    public String getServerUrl() {
        throwNotConfigured();
        return null;
    }

    @Override
    public String getChannelId() {
        return "";
    }

    @Override
    public String getAgentId() {
        return "appDefaultAgengId";
    }

    @Override
    public String[] getHosts() {
        return null;
    }

}
