/*
 * Share listener bound to a ShareActivity whose result, error and cancel callbacks all do nothing,
 * so every share outcome is ignored.
 */
package com.weldevo.train.settings;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareCallback implements UMShareListener {
	final ShareActivity activity;

	ShareCallback(ShareActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onResult(SHARE_MEDIA platform) {
	}
	@Override
	public void onError(SHARE_MEDIA platform, Throwable t) {
	}
	@Override
	public void onCancel(SHARE_MEDIA platform) {
	}
}
