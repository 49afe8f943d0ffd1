/*
 * Runs on the main thread after HeadUploadCallback sees a successful upload. It deletes the cached
 * head image named by the "filePath" preference under the app image directory. It then decodes the
 * uploaded source image from task.imagePath and shows it in the fragment's head_icon view.
 */
package com.weldevo.train.settings;

import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import com.weldevo.train.R;
import com.weldevo.train.constants.AppConfig;
import com.weldevo.train.util.PreferenceUtil;

import java.io.File;

class HeadCacheRefreshRunnable implements Runnable {
    final HeadUploadCallback callback;

    HeadCacheRefreshRunnable(HeadUploadCallback headUploadCallback) {
        this.callback = headUploadCallback;
    }

    public void run() {
        File headImageFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + AppConfig.AppPathConfig.ROOT_DIR + AppConfig.AppPathConfig.IMAGE_DIR + File.separator + PreferenceUtil.getString(this.callback.task.fragment.appContext, "filePath", ""));
        // The exists check keeps delete from running on a file that was never cached.
        if (headImageFile.exists()) {
            headImageFile.delete();
        }
        ((ImageView) this.callback.task.fragment.view.findViewById(R.id.head_icon)).setImageBitmap(BitmapFactory.decodeFile(this.callback.task.imagePath));
    }
}
