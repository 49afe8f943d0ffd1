/*
 * Treats DEVELOPMENT and TESTING as debug stages; any other stage, or null, counts as non-debug.
 */
package com.weldevo.train.platform.config;

import com.weldevo.train.platform.constants.PlatformConstants;

/**
 * 应用阶段处理工具类
 *
 */
public class StageUtils {

    /**
     * 是否是调试环境
     */
    public static boolean isDebugStage(PlatformConstants.Stage stage){
        if( stage != null ){
            return PlatformConstants.Stage.DEVELOPMENT.equals(stage) || PlatformConstants.Stage.TESTING.equals(stage);
        }
        return false;
    }
}
