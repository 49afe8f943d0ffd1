/*
 * Runnable that shows the photo_file_error toast, reading its context through
 * task.fragment.appContext, so that chain must still be set when it runs.
 */
package com.weldevo.train.settings;

import com.weldevo.train.R;
import com.weldevo.train.util.UiUtils;

/** Tells the user that the chosen photo could not be prepared for the upload. */
class HeadUploadErrorRunnable implements Runnable {
    final HeadUploadRunnable task;

    HeadUploadErrorRunnable(HeadUploadRunnable headUploadRunnable) {
        this.task = headUploadRunnable;
    }

    public void run() {
        UiUtils.showShortToast(this.task.fragment.appContext, R.string.photo_file_error);
    }
}
