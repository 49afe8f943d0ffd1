package com.weldevo.train.plugin;

/**
 * 插件Id生成器
 * 
 */
public interface PluginIdSource {
    
    /**
     * 取得插件ID
     */
    String getPluginId();


    /**
     * 返回默认插件ID
     */
    String getDefaultId();
}
