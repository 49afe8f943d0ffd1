// Not part of UIL: UIL's BaseImageDownloader with each http(s) image URL moved to the train.server
// setting when it is set (as OkHttpUtils does for requests); the real UIL 1.9.5 does the work.
package com.nostra13.universalimageloader.core.download;

import android.content.Context;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.io.InputStream;

public class ServerImageDownloader extends BaseImageDownloader {

    public ServerImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        return super.getStreamFromNetwork(OkHttpUtils.serverUrl(imageUri), extra);
    }
}
