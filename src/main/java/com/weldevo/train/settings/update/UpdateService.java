/*
 * Background worker that takes update requests as Intents and either starts a download or installs
 * a package that is already downloaded, keeping its state in the shared update preferences.
 * onHandleIntent picks the path from the action: silent download, download-then-install, or
 * install only. The first two skip downloading when UpdatePreference reports that version already
 * on disk. Downloading itself does not happen here; download stores the patch info and posts a
 * local UPDATE_DOWNLOAD broadcast for a receiver to act on. Installing goes through
 * UpdateController, and a failed install falls back to a fresh download from the full-package URL.
 */
package com.weldevo.train.settings.update;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.weldevo.train.constants.BroadcastActions;
import com.weldevo.train.platform.util.StringUtils;
import com.weldevo.train.settings.update.bspatch.BSPatch;

import java.io.File;

public class UpdateService extends IntentService {
    private static final String TAG = "UpdateService";

    /**
     * Both fields are set in onCreate, which IntentService runs before any onHandleIntent. The
     * same editor is reused for every commit in this service.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    // 下载URL；md5值；补丁包 URL；文件大小
    public static final String EXTRA_DOWNLOAD_URL = "extra_update_download_url";
    public static final String EXTRA_NEW_VERSION_NAME = "extra_update_download_newversionname";
    public static final String EXTRA_PATCH_URL = "extra_update_download_url_patch";
    public static final String EXTRA_APK_MD5 = "extra_update_apk_md5";
    public static final String EXTRA_DOWNLOAD_ID = "extra_update_download_id";
    public static final String EXTRA_FORCE_UPDATE = "extra_update_download_force_update";
    public static final String EXTRA_IS_SILENT = "extra_update_is_silent";
    public static final String EXTRA_DOWNLOAD_SIZE = "extra_update_download_size";
    public static final String EXTRA_APK_SIZE = "extra_update_download_apk_size";
    public static final String EXTRA_PATCH_SIZE = "extra_update_download_patch_size";

    public UpdateService() {
        super("UpdateService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "update->UpdateService: onCreate");

        // This service is itself a non-null Context, so getInstance cannot return null here. If
        // the singleton already exists, it is reused.
        preferences = UpdatePreference.getInstance(this).getPreferences();
        editor = preferences.edit();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Any exception is printed and dropped, so one bad Intent does not stop the requests
        // queued after it.
        try {
            Log.d(TAG, "update->UpdateService: onHandleIntent");
            String downloadUrl = intent.getStringExtra(EXTRA_DOWNLOAD_URL);
            String newversionname = intent.getStringExtra(EXTRA_NEW_VERSION_NAME);
            String patchUrl = intent.getStringExtra(EXTRA_PATCH_URL);
            final boolean isForceUpdate = intent.getBooleanExtra(EXTRA_FORCE_UPDATE, false);

            // The size comes from EXTRA_DOWNLOAD_SIZE and defaults to 0 when absent.
            int apkSize = intent.getIntExtra(EXTRA_DOWNLOAD_SIZE, 0);

            String md5 = intent.getStringExtra(EXTRA_APK_MD5);

            String action = intent.getAction();
            Log.d(TAG, "update->action: " + action + ", url: " + downloadUrl + ", md5: " + md5);

            // Actions are matched by the enum constant's name, so senders must set the action to a
            // string such as "ACTION_DOWNLOAD_SILENT". An unknown or null action does nothing.
            if(UpdateActionType.ACTION_DOWNLOAD_SILENT.toString().equals(action)){
                Log.d(TAG, "update->UpdateService: ACTION_DOWNLOAD_SILENT");
                if(UpdatePreference.getInstance(this).isDownloaded(newversionname)){
                    Log.d(TAG, "update->UpdateService: ACTION_DOWNLOAD_SILENT downloaded already");
                }else{
                    Log.d(TAG, "update->UpdateService: ACTION_DOWNLOAD_SILENT never download");
                    // A silent download starts only when UpdateController allows it. Otherwise the
                    // request ends without writing anything.
                    if(isSilentAvailable()){
                        Log.d(TAG, "update->UpdateService: ACTION_DOWNLOAD_SILENT prepare download");
                        resetCache();
                        download(downloadUrl, newversionname, patchUrl, md5, isForceUpdate, true, apkSize);
                    }
                }
            }else if(UpdateActionType.ACTION_DOWNLOAD_INSTALL.toString().equals(action)){
                Log.d(TAG, "update->UpdateService: ACTION_DOWNLOAD_INSTALL");
                if(UpdatePreference.getInstance(this).isDownloaded(newversionname)){
                    Log.d(TAG, "update->UpdateService: ACTION_DOWNLOAD_INSTALL downloaded already");

                    // The saved file path, not the Intent's URL, is installed here. The URL is
                    // passed only as a fallback in case installing fails.
                    String apkPath = preferences.getString(UpdatePreference.FILE_PATH_KEY, "");
                    installApk(downloadUrl, apkPath);
                }else{
                    Log.d(TAG, "update->UpdateService: ACTION_DOWNLOAD_INSTALL never download");

                    resetCache();
                    download(downloadUrl, newversionname, patchUrl, md5, isForceUpdate, false, apkSize);
                }
            }else if(UpdateActionType.ACTION_INSTALL.toString().equals(action)){
                Log.d(TAG, "update->UpdateService: ACTION_INSTALL");

                // This action skips the version check and installs whatever path is saved. An
                // empty path means nothing happens.
                String apkPath = preferences.getString(UpdatePreference.FILE_PATH_KEY, "");
                installApk(downloadUrl, apkPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void installApk(String downloadUrl, String apkPath) {
        Log.d(TAG, "update->UpdateService: install");
        // An empty saved path ends here with neither an install nor a fallback download.
        if (StringUtils.isEmpty(apkPath) == false) {
            String fileName = UpdateController.getFileName(apkPath);
            String filePath = "file://" + apkPath;

            // fall back to downloading the full package when installing fails
            if (isPatch(filePath)) {
                // The patch call receives a path built from BSPatch.PATCH_DIR and the saved file's
                // name, together with the file URI of the downloaded file.
                if (!UpdateController.installPatch(this, BSPatch.PATCH_DIR + File.separator + fileName, filePath)) {
                    // The fallback download uses the Intent's full-package URL. With no URL, a
                    // failed install simply ends.
                    if (!TextUtils.isEmpty(downloadUrl)) {
                        UpdateController.startDownload(this, downloadUrl);
                    }
                }
            }else{
                if (!UpdateController.installApk(this, filePath)) {
                    if (!TextUtils.isEmpty(downloadUrl)) {
                        UpdateController.startDownload(this, downloadUrl);
                    }
                }
            }
        }
    }

    private boolean isSilentAvailable(){
        boolean isSilent = UpdateController.isSilentAvailable(this);
        Log.d(TAG, "update->UpdateService: isSilentAvailable, isSilent: " + isSilent);
        return isSilent;
    }

    private boolean isPatch(String filePath){
        Log.d(TAG, "update->UpdateService: isPatch, file path: " + filePath);
        return UpdateController.isPatch(filePath);
    }

    private void resetCache() {
        Log.d(TAG, "update->UpdateService: resetCache");
        UpdateController.resetCache(this);
    }

    private void download(String downloadUrl, String newversionname, String patchUrl, String md5, boolean isForceUpdate,
            boolean isSilent, int apkSize) {
        Log.d(TAG, "update->UpdateService: download, url: " + downloadUrl + ", patchUrl: " + patchUrl + ", md5: " + md5 + ", isSilent: " + isSilent);

        // Does nothing when both URLs are empty. A non-empty patch URL is preferred: with a patch
        // URL and a full URL both set, the broadcast carries the patch URL.
        if (!TextUtils.isEmpty(downloadUrl) || !TextUtils.isEmpty(patchUrl)) {
            // Commits even when patchUrl or md5 is null or empty, overwriting whatever patch URL
            // and md5 were stored before.
            savePatchInfo(patchUrl, md5);
            String url = TextUtils.isEmpty(patchUrl) ? downloadUrl: patchUrl;

            Intent intent = new Intent(BroadcastActions.UPDATE_DOWNLOAD);
            intent.putExtra(EXTRA_DOWNLOAD_URL, url);
            intent.putExtra(EXTRA_NEW_VERSION_NAME, newversionname);
            intent.putExtra(EXTRA_FORCE_UPDATE, isForceUpdate);
            intent.putExtra(EXTRA_DOWNLOAD_SIZE, apkSize);
            // Only the silent path sets SILENT_DOWNLOADING_KEY. It is committed before the
            // broadcast, so the flag is already stored when any receiver acts.
            if(isSilent){
                // mark silent downloading
                editor.putBoolean(UpdatePreference.SILENT_DOWNLOADING_KEY, true);
                editor.commit();

                intent.putExtra(EXTRA_IS_SILENT, true);
                LocalBroadcastManager.getInstance(UpdateService.this).sendBroadcast(intent);
            }else{
                intent.putExtra(EXTRA_IS_SILENT, false);
                LocalBroadcastManager.getInstance(UpdateService.this).sendBroadcast(intent);
            }
        }
    }

    /**
     * Runs on the worker thread, where the synchronous commit does not block the UI.
     */
    private void savePatchInfo(String patchUrl, String md5) {
        Log.d(TAG, "update->UpdateService: save, patchUrl: " + patchUrl + ", md5: " + md5);

        editor.putString(UpdatePreference.PATCH_URL_KEY, patchUrl);
        editor.putString(UpdatePreference.APK_MD5_KEY, md5);
        editor.commit();
    }

    // save download id
    private void setDownloadId(long id) {
        Log.d(TAG, "update->UpdateService: setDownloadId");

        editor.putLong(UpdatePreference.DOWNLOAD_ID_KEY, id);
        editor.commit();
    }
}
