package com.weldevo.train.plugin;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class WidgetRouter extends PluginRouter {
	public static final String widgetScheme = "widget://";

    public static void openWidget(int requestCode, String uri) {
		
		int queryStart = uri.indexOf(QUESTION_MARK);
		String query = "";
		if(queryStart < 0){
			
		}else{
			query = uri.substring(queryStart + 1);
		}
		
		Bundle bundle = new Bundle();
		
		Map<String, String[]> urlParams = new HashMap<String, String[]>();
		// 匹配参数
		try {
			UrlParams.parseQueryString(urlParams, query,
					CHARSET);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		for(Map.Entry<String, String[]> s : urlParams.entrySet()){
			// Only the first value of a repeated key is kept.
			bundle.putString(s.getKey(), s.getValue()[0]);
		}
		
		String pluginId = null;
		if(queryStart < 0){
			pluginId = uri.substring(widgetScheme.length());
		}else{
			pluginId = uri.substring(widgetScheme.length(), queryStart);
		}
		bundle.putString("pluginId", pluginId);

		PluginModel plugin = PluginCache.getPluginById(pluginId);
		// An unknown id does nothing and shows no message.
		if (plugin == null) {
			
		} else {
			if(PluginTypeEnum.HTML5.toString().equals(plugin.getIconUrl())){
				// For HTML5 plugins, the raw, undecoded query is appended to the stored address as
				// a fragment.
				bundle.putString("URL", plugin.getVersion() + "#" + query);
				onBeforeOpen(bundle, null);
				openWebPage(bundle, null);
			}else{
				openNativePage(parsePluginId(plugin.getVersion()), bundle, null);
			}
		}
	}
}
