/*
 * Holds the app id and the pieces of external-storage paths, in three naming styles that callers
 * join in different ways.
 */
package com.weldevo.train.constants;

/**
 * 应用常量：应用标识和本地存储目录
 */
public class AppConfig {

    /**
     * 每个请求和页面地址带的 appId
     */
    public static final String APP_ID = "train";

    /**
     * 外部存储下的目录
     */
    public static class AppPathConfig {
        // sd + rootDir + dirName: rootDir carries a slash at both ends
        public static final String rootDir = "/train/";
        public static final String cacheDir = "cache";
        /**
         * Both styles give the same images folder: sd + "/train/" + "images" and sd + "/train" +
         * "/images" each make sd/train/images.
         */
        public static final String defaultCacheDir = "images";

        // sd + ROOT_DIR + IMAGE_DIR + "/" + name
        public static final String ROOT_DIR = "/train";
        public static final String IMAGE_DIR = "/images";

        // sd + baseDir + updateDir + File.separator
        public static final String baseDir = "/train";
        public static final String updateDir = "/update";
    }
}
