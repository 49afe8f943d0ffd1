/*
 * Starts an update check: handle keeps the context and callback in package-visible fields,
 * optionally shows a progress dialog, and posts the platform, current version and app id to the
 * update endpoint. UpdateCheckCallback reads those same fields when the response arrives, so they
 * must be set before the request is executed.
 */
package com.weldevo.train.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.weldevo.train.constants.AppConfig;
import com.weldevo.train.platform.util.PlatformInfo;
import com.weldevo.train.settings.update.UpdateCallback;
import com.weldevo.train.settings.update.UpdateHandler;

import com.zhy.http.okhttp.OkHttpUtils;

public class InitUpdateDelegate implements UpdateHandler
{
	private static final String TAG = "InitUpdateDelegate";

	Context context;

	UpdateCallback callback;

	protected final PlatformInfo platformInfo = PlatformInfo.getInstance();

	ProgressDialog progressDialog;

	private boolean showProgress = false;

	public InitUpdateDelegate(boolean showProgress)
	{
		this.showProgress = showProgress;
	}

	@Override
	public void handle(Context context, UpdateCallback callback)
	{
		this.context = context;
		this.callback = callback;

		if (showProgress)
		{
			progressDialog = UiUtils.showProgressDialog(this.context, "", "加载中", null);
		}
		String version = platformInfo.getVersion();
		// The request runs asynchronously; the result reaches the stored callback only through
		// UpdateCheckCallback.
		OkHttpUtils.post().url("http://www.appserver.example/app/user/updateApp").addParams("platform", "android").addParams("version", version).addParams("appId", AppConfig.APP_ID).build().execute( new UpdateCheckCallback(this));

	}
}
