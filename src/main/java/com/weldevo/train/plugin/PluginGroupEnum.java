/*
 * Lists plugin groups; CRM_WAP_H5 is the only constant.
 */
package com.weldevo.train.plugin;

public enum PluginGroupEnum {

    /**
     * CRM_WAP_H5应用组
     */
    CRM_WAP_H5
}
