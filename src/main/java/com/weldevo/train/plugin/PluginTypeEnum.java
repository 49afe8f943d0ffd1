package com.weldevo.train.plugin;

/**
 * routeUri compares pluginType with these names exactly; WIDGET has no branch there, so it routes
 * nowhere.
 */
public enum PluginTypeEnum {

    /**
     * 移动端原生应用
     */
    NATIVE,
    
    /**
     * 移动端H5应用
     */
    HTML5,
    
    /**
     * 移动端第三方应用
     */
    OUTSIDE,
    WIDGET,
}
