/*
 * Supplies a plugin id read from the "pluginId" extra of an Activity's launch intent, with the
 * fixed id "0" as the default through PluginIdSource.
 */
package com.weldevo.train.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 基于Activity的应用Id生成器
 * 
 */
public class ActivityPluginSource implements PluginIdSource {
    
    private static final String DEFAULT_ID = "0";
    private String pluginId = null;
    
    
    /**
     * Call this before getPluginId. A null activity or missing extras leave the id null.
     * openNativePage in PluginRouter copies a bundle holding this key into the page intent.
     */
    public void loadFromActivity(Activity activity) {
        if (activity != null) {
            Intent intent = activity.getIntent();
            Bundle bundle = intent.getExtras();
            
            if (bundle != null) {
                this.pluginId = bundle.getString("pluginId");
            }
        }
    }
    
    @Override
    public String getPluginId() {
        return pluginId;
    }
    
    @Override
    public String getDefaultId() {
        return DEFAULT_ID;
    }
}
