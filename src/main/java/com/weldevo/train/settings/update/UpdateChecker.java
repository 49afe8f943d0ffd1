/*
 * Lazily creates one shared instance that passes an update check to a caller-supplied handler, and
 * starts UpdateService with an Intent that describes a download.
 */
package com.weldevo.train.settings.update;

import android.content.Context;
import android.content.Intent;

public class UpdateChecker {
    private static UpdateChecker instance;

    private UpdateChecker() {
    }

    /**
     * Synchronized, so two threads making the first call cannot each create an instance; every
     * later call returns the same object.
     */
    public static synchronized UpdateChecker getInstance() {
        if (instance == null) {
            instance = new UpdateChecker();
        }
        return instance;
    }

    /**
     * The checker adds no logic of its own: the handler decides how to check, and it reports
     * through the callback.
     */
    public void checkUpdate(Context context, UpdateHandler handler, UpdateCallback callback) {
        handler.handle(context, callback);
    }

    // savePath、apkName 未使用：下载路径由 DownloadTask 决定
    public void start(Context context, UpdateActionType action, String downloadUrl, String versionName, String savePath,
            String apkName, boolean forceUpdate, int fileSize) {
        Intent intent = new Intent(context, UpdateService.class);
        // The enum constant's toString() becomes the Intent action string.
        intent.setAction(action.toString());
        intent.putExtra(UpdateService.EXTRA_DOWNLOAD_URL, downloadUrl);
        intent.putExtra(UpdateService.EXTRA_NEW_VERSION_NAME, versionName);
        intent.putExtra(UpdateService.EXTRA_FORCE_UPDATE, forceUpdate);
        intent.putExtra(UpdateService.EXTRA_DOWNLOAD_SIZE, fileSize);
        context.startService(intent);
    }
}
