/*
 * Holds the directory on external storage that receives the APK rebuilt from a patch.
 */
package com.weldevo.train.settings.update.bspatch;

import android.os.Environment;

import com.weldevo.train.constants.AppConfig.AppPathConfig;

public class BSPatch {
    // 补丁合成后的新安装包所在目录（无结尾分隔符）
    public static final String PATCH_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + AppPathConfig.baseDir + "/patch";
}
