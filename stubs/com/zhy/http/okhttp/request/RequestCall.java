// Stand-in for okhttputils' RequestCall: execute(cb) sends the request asynchronously and
// reports to the callback on the main thread (onError on a transport failure or a non-2xx reply).
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestCall {
    private final String url;
    private final RequestBody body;

    public RequestCall(String url, RequestBody body) {
        this.url = url;
        this.body = body;
    }

    public void execute(final StringCallback callback) {
        Request request = new Request.Builder().url(OkHttpUtils.serverUrl(url)).post(body).build();
        final Handler main = new Handler(Looper.getMainLooper());
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                main.post(() -> callback.onError(call, e));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response code is " + response.code());
                    }
                    final String text = response.body().string();
                    main.post(() -> callback.onResponse(text));
                } catch (final IOException e) {
                    main.post(() -> callback.onError(call, e));
                } finally {
                    response.close();
                }
            }
        });
    }
}
