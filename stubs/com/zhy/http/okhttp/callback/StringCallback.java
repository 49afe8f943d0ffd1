// Stand-in for okhttputils' StringCallback. onError(Call, Exception) hands over to
// onError(okhttp3.k, Exception), so a callback may override either form.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.k;

public abstract class StringCallback {

    public void onError(Call call, Exception e) {
        onError(k.of(call), e);
    }

    public void onError(k call, Exception e) {
    }

    public abstract void onResponse(String response);
}
