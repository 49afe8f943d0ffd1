/*
 * Wraps one private SharedPreferences file that records the state of an app update download, and
 * shares a single lazily created instance across the process. reset clears the download state in
 * one commit. isDownloaded decides whether a file for a given version already exists at the saved
 * path. UpdateService reads and writes the same preferences through getPreferences.
 */
package com.weldevo.train.settings.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.weldevo.train.platform.util.StringUtils;

public class UpdatePreference {
    private static final String TAG = "UpdatePreference";

    private static final String PREFERENCE_NAME = "update_preference";

    public static final String DOWNLOAD_ID_KEY = "update_preference_download_id";
    public static final String SILENT_DOWNLOADING_KEY = "is_silent_downing";
    public static final String SIGN_KEY = "update_preference_sign";
    public static final String PATCH_URL_KEY = "update_preference_url_patch";
    public static final String FILE_PATH_KEY = "update_preference_file_path";
    public static final String SILENT_SWITCH_KEY ="update_preference_switch_silent_on";
    public static final String APK_MD5_KEY = "update_preference_apk_md5";

    private SharedPreferences preferences;
    private static UpdatePreference instance;

    private UpdatePreference(Context context) {
        if (context != null) {
            preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * Returns null only when no instance exists yet and context is null. Once the instance is
     * built, later contexts are ignored. There is no synchronization, so first calls from two
     * threads at once could each build an instance.
     */
    public static UpdatePreference getInstance(Context context) {
        if (null == instance) {
            if (null == context) {
                return null;
            }

            instance = new UpdatePreference(context);
        }

        return instance;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * undo download status
     */
    void reset() {
        // Writes -1 as the no-download id and empties the flag, sign, patch URL, path and md5 in a
        // single commit. SILENT_SWITCH_KEY is left as it was.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(DOWNLOAD_ID_KEY, -1);
        // 清除静默下载标记
        editor.putBoolean(SILENT_DOWNLOADING_KEY, false);
        // 清除版本标记
        editor.putString(SIGN_KEY, "");
        // 清除补丁包URL
        editor.putString(PATCH_URL_KEY, "");
        // 清除存储升级文件的sd卡path
        editor.putString(FILE_PATH_KEY, "");
        // clear APK md5
        editor.putString(APK_MD5_KEY, "");
        editor.commit();
    }

    /**
     * With no version name, any existing file at the saved path counts as downloaded. Otherwise
     * the saved sign must equal the name exactly: a saved "2.1" checked against "2.1.0" returns
     * false without touching the disk.
     */
    public boolean isDownloaded(String newversionname) {
        Log.d(TAG, "update->UpdateService: isDownloaded, newVersionName: " + newversionname);

        String filePath = preferences.getString(UpdatePreference.FILE_PATH_KEY, "");
        if(TextUtils.isEmpty(newversionname)) {
            return StringUtils.fileExists(filePath);
        }else{
            String oldSign = preferences.getString(UpdatePreference.SIGN_KEY, "");
            if (!newversionname.equals(oldSign)) {
                return false;
            } else {
                return StringUtils.fileExists(filePath);
            }
        }
    }
}
