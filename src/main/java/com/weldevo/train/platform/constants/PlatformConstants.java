/*
 * Container for platform constants; here it holds only the three-value app Stage enum.
 */
package com.weldevo.train.platform.constants;

/**
 * 平台常量
 */
public class PlatformConstants {

    /**
     * 应用所处的阶段
     */
    public enum Stage {
        DEVELOPMENT, TESTING, PRODUCTION
    }
}
