package com.weldevo.train.plugin;

public class PluginOpener {


	public static void openUrl(String url){
		openUrlWithRequestCode(-1, url);
	}
	/**
	 * 打开widget://或plugin://地址
	 * @param url widget://开头的交给WidgetRouter，其它交给PluginUriRouter
	 */
	public static void openUrlWithRequestCode(int requestCode, String url){
		if(url != null && url.startsWith(WidgetRouter.widgetScheme)){
			WidgetRouter.openWidget(requestCode, url);
		}else{
			PluginUriRouter.openUri(url);
		}
	}
}
