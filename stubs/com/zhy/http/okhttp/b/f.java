// Stand-in: okhttputils' StringCallback under its short name: a(okhttp3.k, Exception) = onError,
// a(String) = onResponse.
package com.zhy.http.okhttp.b;

import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.k;

public abstract class f extends StringCallback {

    public abstract void a(k call, Exception e);

    public abstract void a(String response);

    @Override
    public void onError(k call, Exception e) {
        a(call, e);
    }

    @Override
    public void onResponse(String response) {
        a(response);
    }
}
