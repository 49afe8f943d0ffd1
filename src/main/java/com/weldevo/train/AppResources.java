/*
 * Copies four R.drawable IDs into public static int fields of the nested Drawables class, each
 * field named exactly as its drawable.
 */
package com.weldevo.train;

/**
 * 按名称反射查找的资源（PluginImageLoader 的 resname://<name> 图标）
 */
public class AppResources {

    public static class Drawables {
        public static final int plugin_loading = R.drawable.plugin_loading;
        public static final int logo = R.drawable.logo;
        public static final int ic_launcher = R.drawable.ic_launcher;
        public static final int test = R.drawable.test;
    }
}
