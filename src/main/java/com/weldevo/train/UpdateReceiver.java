/*
 * Receives the download request broadcast, unpacks the update extras and starts the download
 * through UpdateController on the MainActivity given at construction.
 */
package com.weldevo.train;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weldevo.train.settings.update.UpdateController;
import com.weldevo.train.settings.update.UpdateService;

public class UpdateReceiver extends BroadcastReceiver {
    private final MainActivity activity;

    public UpdateReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // UpdateService 请求下载：在主界面上显示进度并开始下载
        String url = intent.getStringExtra(UpdateService.EXTRA_DOWNLOAD_URL);
        String versionName = intent.getStringExtra(UpdateService.EXTRA_NEW_VERSION_NAME);
        // Missing extras fall back to false and 0, so a bare intent starts a non-forced,
        // non-silent update of size 0 with whatever url it carries, possibly null.
        boolean forceUpdate = intent.getBooleanExtra(UpdateService.EXTRA_FORCE_UPDATE, false);
        int fileSize = intent.getIntExtra(UpdateService.EXTRA_DOWNLOAD_SIZE, 0);
        boolean silent = intent.getBooleanExtra(UpdateService.EXTRA_IS_SILENT, false);
        UpdateController.start(activity, url, versionName, forceUpdate, fileSize, silent);
    }
}
