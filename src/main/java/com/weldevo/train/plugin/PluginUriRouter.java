package com.weldevo.train.plugin;

import android.os.Bundle;

import com.weldevo.train.R;
import com.weldevo.train.TrainAppContext;
import com.weldevo.train.platform.util.StringUtils;
import com.weldevo.train.util.UiUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class PluginUriRouter extends PluginRouter {

	public static final String pluginScheme = "plugin://";

	public static void openUri(String uri) {
		openUriWithCallback(uri, null, null);
	}
	
	public static void openUriWithExtras(String uri, Bundle extras) {
		openUriWithCallback(uri, extras, null);
	}

		public static void openUriWithCallback(String uri, Bundle extras, PluginLaunchParams launchParams) {

		String pluginId = null;
		if (StringUtils.isEmpty(uri)) {

			UiUtils.showShortToast(TrainAppContext.getInstance(), R.string.plugin_router_uri_blank);

		} else if (!uri.startsWith(pluginScheme)) {

			UiUtils.showShortToast(TrainAppContext.getInstance(), R.string.plugin_router_uri_illegal);

		} else {
			pluginId = uri.substring(pluginScheme.length());
			int idEndIndex = pluginId.indexOf(QUESTION_MARK);
			Map<String, String[]> urlParams = null;
			// An index of 0 means nothing sits between the scheme and the separator, so the id is
			// empty.
			if (idEndIndex == 0) {

				// 直接结束--插件id出错
				UiUtils.showShortToast(TrainAppContext.getInstance(), R.string.plugin_router_uri_id_blank);
			} else {

				if (idEndIndex > 0) {

					// 存在动态参数
					urlParams = new HashMap<String, String[]>();
					String dynamicParam = pluginId.substring(
							idEndIndex + QUESTION_MARK.length(), pluginId.length());
					pluginId = pluginId.substring(0, idEndIndex);
					// 匹配参数
					try {
						// A charset error is only printed. urlParams may then be partly filled or
						// empty, and routing still goes on.
						UrlParams.parseQueryString(urlParams, dynamicParam,
								CHARSET);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				if (StringUtils.isEmpty(pluginId)) {

					UiUtils.showShortToast(TrainAppContext.getInstance(), R.string.plugin_router_uri_id_blank);
				} else {

					PluginModel plugin = PluginCache.getPluginById(pluginId);
					if (plugin == null) {

						UiUtils.showShortToast(TrainAppContext.getInstance(), R.string.plugin_router_uri_plugin_not_exists);
					} else {

						// The caller's extras are reused; a new Bundle is made only when none was
						// given.
						if (extras == null) {
							extras = new Bundle();
						}
						putParams(pluginId, extras, urlParams);
						// getIconUrl and getVersion hold the JSON "type" and "uri" values, as
						// parsePlugins stores them.
						routeUri(pluginId, plugin.getIconUrl(), plugin.getVersion(), extras, launchParams);
					}
				}
			}
		}
	}

	
	/**
	 * Skips the cache lookup and goes straight to the inherited HTML5 opener, with no launch
	 * params.
	 */
	public static void openPluginWithSuffix(String uri, Bundle extras, String pluginId) {
		openHtml5Page(uri, extras, pluginId, null);
	}

}
