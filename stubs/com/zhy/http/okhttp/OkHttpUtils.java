// Stand-in for okhttputils' OkHttpUtils (com.zhy:okhttputils, not served), built on the real okhttp3.
// Honours the system property train.server: when set, requests go to its scheme, host and port.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpClient client;

    protected OkHttpUtils() {
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /** The URL with scheme, host and port taken from train.server when it is set (read on each call). */
    public static String serverUrl(String url) {
        String server = System.getProperty("train.server");
        HttpUrl target = server == null || server.isEmpty() || url == null ? null : HttpUrl.parse(url);
        HttpUrl base = target == null ? null : HttpUrl.parse(server);
        if (base == null) {
            return url;
        }
        return target.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build().toString();
    }
}
