package com.weldevo.train.plugin;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;

import com.weldevo.train.R;
import com.weldevo.train.TrainAppContext;
import com.weldevo.train.platform.util.StringUtils;
import com.weldevo.train.util.UiUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 插件URL路由器
 * 
 */
public class PluginRouter {
    public static final String SLASH = "/";
    public static final String QUESTION_MARK = "?";
    public static final String HASH = "#";
    public static final String CHARSET = "UTF-8";
    
    /**
     * Query key for the encoded download URL. buildNativeUri writes it, and openPackageOrDownload
     * looks it up in the parsed parameters.
     */
    public static final String DOWNLOAD_KEY = "download";
    
    public static final String NATIVE_SCHEME = "native";
    public static final String HTTP_SCHEME = "http";
    public static final String HTTPS_SCHEME = "https";
    public static final String SCHEME_SEPARATOR = "://";
    
    /**
     * 编码URI格式
     * 
     * @param pluginId
     * @param downloadUrl
     * @return URL
     */
    public static String buildNativeUri(String pluginId, String downloadUrl) {
        StringBuilder params = new StringBuilder();
        if (StringUtils.isNotBlank(downloadUrl)) {
            try {
                params.append(QUESTION_MARK).append(DOWNLOAD_KEY).append("=").append(URLEncoder.encode(downloadUrl, CHARSET));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        
        return new StringBuilder(NATIVE_SCHEME).append(SCHEME_SEPARATOR).append(pluginId).append(params).toString();
    }
    
    /**
     * 路由uri到对应的插件
     * 
     * @param pluginId
     * @param pluginType
     *            应用类型
     * @param uri
     *            应用URI
     * @param bundle
     *            Intent参数
     * @param launchParams
     */
    protected static void routeUri(String pluginId, String pluginType, String uri, Bundle bundle, final PluginLaunchParams launchParams) {
        // A blank type or URI returns silently. The malformed cases below show a toast instead.
        if (StringUtils.isBlank(pluginType) || StringUtils.isBlank(uri)) {
            return;
        }
        
        int startPos = uri.indexOf(SCHEME_SEPARATOR);
        if (startPos < 0) {
            UiUtils.showShortToast(TrainAppContext.getInstance(), R.string.plugin_router_action_uri_illegal);
        } else {
            String scheme = uri.substring(0, startPos);
            String pathActionString = uri.substring(startPos + SCHEME_SEPARATOR.length(), uri.length());
            if (StringUtils.isBlank(pathActionString)) {
                UiUtils.showShortToast(TrainAppContext.getInstance(), R.string.plugin_router_action_uri_action_blank);
            } else {
                Map<String, String[]> params = null;
                int queryStart = pathActionString.indexOf(QUESTION_MARK);
                String path = pathActionString;
                if (queryStart == 0) {
                    UiUtils.showShortToast(TrainAppContext.getInstance(), R.string.plugin_router_action_uri_action_blank);
                    return;
                } else if (queryStart > 0) {
                    params = new HashMap<String, String[]>();
                    try {
                        String paramString = pathActionString.substring(queryStart + QUESTION_MARK.length(), pathActionString.length());
                        path = pathActionString.substring(0, queryStart);
                        UrlParams.parseQueryString(params, paramString, CHARSET);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                
                // Runs for every plugin type before dispatch. The caller's bundle therefore gains
                // pluginId and the query values even when no branch below opens anything.
                putParams(pluginId, bundle, params);
                
                // NATIVE and OUTSIDE act only on the native scheme. HTML5 ignores the scheme and
                // passes the whole URI, query included. Any other type, such as WIDGET, opens
                // nothing.
                if (PluginTypeEnum.NATIVE.toString().equals(pluginType)) {
                    if (NATIVE_SCHEME.equals(scheme)) {
                        openNativePage(path, bundle, launchParams);
                    }
                } else if (PluginTypeEnum.HTML5.toString().equals(pluginType)) {
                    openHtml5Page(uri, bundle, pluginId, launchParams);
                } else if (PluginTypeEnum.OUTSIDE.toString().equals(pluginType)) {
                    if (NATIVE_SCHEME.equals(scheme)) {
                        openPackageOrDownload(path, params);
                    }
                }
            }
        }
    }

    public static String parsePluginId(String uri) {
        String ret = null;
        int startPos = uri.indexOf(SCHEME_SEPARATOR);
        if (startPos < 0) {
            UiUtils.showShortToast(TrainAppContext.getInstance(), R.string.plugin_router_action_uri_illegal);
        } else {
            String pathActionString = uri.substring(startPos + SCHEME_SEPARATOR.length());
            if (StringUtils.isBlank(pathActionString)) {
                UiUtils.showShortToast(TrainAppContext.getInstance(), R.string.plugin_router_action_uri_action_blank);
            } else {
                int queryStart = pathActionString.indexOf(QUESTION_MARK);
                if (queryStart < 0) {
                    ret = pathActionString;
                    return ret;
                }
                else if (queryStart > 0) {
                    ret = pathActionString.substring(0, queryStart);
                    return ret;
                }
            }
        }
        return ret;
    }
    
    /**
     * 转换URI到Bundle对象
     * 
     * @param uri
     * @return Bundle对象
     */
    public static Bundle parseUriToBundle(String uri) {
        if (StringUtils.isBlank(uri)) {
            UiUtils.showShortToast(TrainAppContext.getInstance(), R.string.plugin_router_uri_blank);
            return null;
        }
        
        String pathActionString = uri.substring(uri.indexOf(SCHEME_SEPARATOR) + SCHEME_SEPARATOR.length());
        Map<String, String[]> params = null;
        String pluginId = null;
        int queryStart = pathActionString.indexOf(QUESTION_MARK);
        pluginId = pathActionString;
        if (queryStart == 0) {
            UiUtils.showShortToast(TrainAppContext.getInstance(), R.string.plugin_router_uri_id_blank);
            return null;
        } else if (queryStart > 0) {
            params = new HashMap<String, String[]>();
            try {
                String paramString = pathActionString.substring(queryStart + QUESTION_MARK.length(), pathActionString.length());
                pluginId = pathActionString.substring(0, queryStart);
                UrlParams.parseQueryString(params, paramString, CHARSET);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        
        // A new Bundle is built and returned here, whereas routeUri fills the bundle its caller
        // passes in.
        Bundle bundle = new Bundle();
        putParams(pluginId, bundle, params);
        return bundle;
    }
    
    /**
     * 取得URL中的文件名
     * 
     * @param uri
     * @return URL中的文件名
     */
    public static String parseFileName(String uri) {
        // Strips the scheme, cuts the text at the first "#", and keeps the last path segment
        // without its extension. A blank input, a missing "://", an empty remainder or a leading
        // "#" all return null.
        if (StringUtils.isBlank(uri)) {
            return null;
        }
        
        String fileName = null;
        int startPos = uri.indexOf(SCHEME_SEPARATOR);
        if (startPos < 0) {
            return null;
        } else {
            String pathString = uri.substring(startPos + SCHEME_SEPARATOR.length(), uri.length());
            if (StringUtils.isBlank(pathString)) {
                return null;
            } else {
                int hashIndex = pathString.indexOf(HASH);
                if (hashIndex == 0) {
                    return null;
                } else if (hashIndex > 0) {
                    fileName = pathString.substring(0, hashIndex);
                } else {
                    fileName = pathString;
                }
                
                if (fileName.contains(SLASH)) {
                    int lastDot = fileName.lastIndexOf(".");
                    int lastSlash = fileName.lastIndexOf(SLASH);
                    if (lastDot > 0 && lastSlash <= lastDot) {
                        fileName = fileName.substring(lastSlash + 1, lastDot);
                    } else {
                        fileName = fileName.substring(lastSlash + 1, fileName.length());
                    }
                } else {
                    int lastDot = fileName.lastIndexOf(".");
                    if (lastDot >= 0) {
                        fileName = fileName.substring(0, lastDot);
                    }
                }
                
                return fileName;
            }
        }
    }
    
    /**
     * 打开本地Page页面
     * 
     * @param pagePath
     * @param bundle
     * @param launchParams
     */
    protected static void openNativePage(final String pagePath, final Bundle bundle, final PluginLaunchParams launchParams) {
        // When launch params are given, the page may only be recorded and not started; see
        // recordLaunch.
        if (!recordLaunch(bundle, launchParams)) {
            return;
        }
        
        try {
            // The bundle is passed to the resolver. A null result shows a toast with the page path
            // appended.
            Class<?> pageClass = FragmentResolver.findFragmentClass(pagePath, bundle);
            if (pageClass == null) {
                UiUtils.showShortToast(TrainAppContext.getInstance(), TrainAppContext.getInstance().getString(R.string.app_cannot_find_page) + pagePath);
            } else {
                Intent intent = new Intent(TrainAppContext.getInstance(), pageClass);
                // NEW_TASK is needed because the application context, not an Activity, starts this
                // page.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                TrainAppContext.getInstance().startActivity(intent);
            }
        } catch (Exception e) {
            // Any failure while resolving or starting the page is printed and not passed on to the
            // caller.
            e.printStackTrace();
        }
    }
    
    /**
     * With launch params, the page is only recorded in them; it opens only if launchParams is
     * visible. bundle must be non-null on this branch.
     * 
     * @return whether the page is to be opened now
     */
    private static boolean recordLaunch(Bundle bundle, PluginLaunchParams launchParams) {
        if (launchParams != null) {
            // The id is the bundle's "URL" entry, which openHtml5Page sets. The native path does
            // not set it, so there it is null unless the caller's bundle or a URL query parameter
            // supplied it.
            launchParams.setId(bundle.getString("URL"));
            launchParams.setAvailable(true);
            launchParams.setBundle(bundle);
            return launchParams.isVisible();
        }
        return true;
    }
    
    /**
     * 将URI中的参数更新到参数Bundle对象，同时写入对应的pluginId信息
     * 
     * @param bundle
     * @param params
     */
    protected static void putParams(String pluginId, Bundle bundle, Map<String, String[]> params) {
        // The loop runs after this line, so a query parameter named pluginId replaces the id
        // written here. Same-named keys already in the bundle are overwritten, and only index 0 of
        // each value array is kept.
        bundle.putString("pluginId", pluginId);
        if (params != null) {
            for (Map.Entry<String, String[]> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue()[0]);
            }
        }
    }
    
    /**
     * 打开指定的应用程序或启动下载
     * 
     * @param packageName
     *            应用程序包名
     * @param params
     *            包含下载URL链接的参数
     */
    protected static void openPackageOrDownload(final String packageName, final Map<String, String[]> params) {
        // When the package is missing, the download query value is opened with a VIEW intent if it
        // is not blank. When the package is installed, its launch intent is started. Exceptions
        // from either path are printed and not passed on.
        try {
            if (!isPackageInstalled(packageName)) {
                String downloadUrl = null;
                if (params != null) {
                    downloadUrl = params.get(DOWNLOAD_KEY)[0];
                }
                
                if (!StringUtils.isBlank(downloadUrl)) {
                    Uri uri = Uri.parse(downloadUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    TrainAppContext.getInstance().startActivity(intent);
                }
            } else {
                Intent launchIntentForPackage = TrainAppContext.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);
                TrainAppContext.getInstance().startActivity(launchIntentForPackage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 检查应用是否已安装
     * 
     * @param packageName
     *            应用包名称
     */
    private static boolean isPackageInstalled(String packageName) {
        // Scans the full installed-package list and stops at the first exact match. packageName
        // must be non-null because equals is called on it.
        boolean result = false;
        List<PackageInfo> packageInfoList = TrainAppContext.getInstance().getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packageInfoList.size(); i++) {
            String pPackageName = packageInfoList.get(i).packageName;
            if (packageName.equals(pPackageName)) {
                result = true;
                break;
            }
        }
        
        return result;
    }
    
    /**
     * 打开本地Html5页面
     * 
     * @param appUrl
     * @param bundle
     * @param pluginId
     * @param launchParams
     */
    protected static void openHtml5Page(String appUrl, Bundle bundle, String pluginId, PluginLaunchParams launchParams) {
        try {
            // The URL is built from the raw URI, bundle and id before onBeforeOpen runs, so the
            // hook and recordLaunch both see the final value. pluginId is written again here after
            // putParams.
            bundle.putString("URL", UrlParams.buildPluginUrl(appUrl, bundle, pluginId));
            bundle.putString("pluginId", pluginId);
            onBeforeOpen(bundle, launchParams);
            openWebPage(bundle, launchParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 打开H5页面前的处理，当前为空实现
     * 
     * @param bundle
     * @param launchParams
     */
    protected static void onBeforeOpen(Bundle bundle, PluginLaunchParams launchParams) {
    }
    
    /**
     * 以浏览器打开bundle中的URL
     * 
     * @param bundle
     * @param launchParams
     */
    protected static void openWebPage(Bundle bundle, PluginLaunchParams launchParams) {
        if (!recordLaunch(bundle, launchParams)) {
            return;
        }
        
        // The URL opens outside the app through a VIEW intent. NEW_TASK is required because the
        // application context starts it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bundle.getString("URL")));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TrainAppContext.getInstance().startActivity(intent);
    }
    
}
