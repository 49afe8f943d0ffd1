/*
 * Holds the static state of one update download, and the helpers that start it, report its status
 * on the main thread and install the result. start resets the fields, shows a progress dialog
 * unless the download is silent, and then runs DownloadTask on a new thread. The fields are
 * static, so only one download's state exists at a time, and each start overwrites the last.
 * Installing either opens the APK with the package installer, or first rebuilds a full APK from a
 * patch and the installed APK.
 */
package com.weldevo.train.settings.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldevo.train.R;
import com.weldevo.train.TrainAppContext;
import com.weldevo.train.constants.BroadcastActions;
import com.weldevo.train.util.FileUtil;
import com.weldevo.train.util.UiUtils;

import io.sigpipe.jbsdiff.Patch;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** 下载与安装更新：DownloadTask、UpdateStatusRunnable 与 UpdateService 共用的状态和操作。 */
public final class UpdateController {

	static boolean cancelled;
	static boolean silentDownload;
	static String versionName;
	static String url;
	static String filePath;
	static String tempPath;
	static int totalBytes;
	static String totalSizeText;
	static String downloadedText;
	static int progress;
	static Dialog dialog;
	static ProgressBar progressBar;
	static TextView progressText;

	private UpdateController() {
	}

	/** 开始下载；非静默时在 context（Activity）上显示进度对话框。须在主线程调用。 */
	public static void start(Context context, String downloadUrl, String versionName, boolean forceUpdate, int fileSize, boolean silent) {
		// Clears the previous run's cancel flag and file paths before the new thread starts, so an
		// earlier download's values are never reused.
		cancelled = false;
		filePath = null;
		tempPath = null;
		url = downloadUrl;
		UpdateController.versionName = versionName;
		totalBytes = fileSize;
		silentDownload = silent;
		if (!silent) {
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			// 16 dp converted to pixels; for example, density 2.0 gives 32 px of padding on every
			// side.
			int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
			layout.setPadding(padding, padding, padding, padding);
			progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
			// A maximum of 100 makes the bar's progress a percentage.
			progressBar.setMax(100);
			progressText = new TextView(context);
			layout.addView(progressBar);
			layout.addView(progressText);

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("正在下载");
			builder.setView(layout);
			// A forced update gets no cancel button, and because it is not cancelable, back and
			// outside taps leave the dialog open too.
			if (!forceUpdate) {
				builder.setNegativeButton(R.string.cancel, new DialogDismissClickListener());
			}
			builder.setOnCancelListener(new DialogDismissCancelListener());
			builder.setCancelable(!forceUpdate);
			dialog = builder.show();
		}
		// The download runs off the main thread, so start returns at once.
		new Thread(new DownloadTask()).start();
	}

	/** 重新完整下载：交给 UpdateReceiver（与 UpdateService 的下载请求同一路径）。 */
	static void startDownload(Context context, String downloadUrl) {
		Intent intent = new Intent(BroadcastActions.UPDATE_DOWNLOAD);
		intent.putExtra(UpdateService.EXTRA_DOWNLOAD_URL, downloadUrl);
		// The version-name extra comes from the stored SIGN_KEY preference, or the empty string if
		// none was saved.
		intent.putExtra(UpdateService.EXTRA_NEW_VERSION_NAME,
				UpdatePreference.getInstance(context).getPreferences().getString(UpdatePreference.SIGN_KEY, ""));
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	static void updateStatus(int code) {
		// Posting to the main thread lets the download thread call this and still have the
		// runnable touch the views.
		UiUtils.postToMainThread(new UpdateStatusRunnable(code));
	}

	static boolean isPatchUrl(String downloadUrl) {
		if (downloadUrl == null) {
			return false;
		}
		String patchUrl = UpdatePreference.getInstance(TrainAppContext.getInstance()).getPreferences()
				.getString(UpdatePreference.PATCH_URL_KEY, "");
		// A URL is a patch when it ends in ".patch" or equals the stored patch URL. For example,
		// "a.apk" with nothing stored gives false, and null always gives false.
		return downloadUrl.endsWith(".patch") || downloadUrl.equals(patchUrl);
	}

	static boolean isPatch(String path) {
		return path != null && path.endsWith(".patch");
	}

	static String getFileName(String path) {
		return FileUtil.getFileName(path);
	}

	static void resetCache(Context context) {
		UpdatePreference.getInstance(context).reset();
	}

	/** 静默下载开关打开（默认开）且当前为 Wi-Fi。 */
	static boolean isSilentAvailable(Context context) {
		// The switch counts as on when it was never set.
		boolean on = UpdatePreference.getInstance(context).getPreferences().getBoolean(UpdatePreference.SILENT_SWITCH_KEY, true);
		return on && NetworkInfo.getNetworkType(context) == NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI;
	}

	static boolean installApk(Context context, String fileUri) {
		Uri uri = Uri.parse(fileUri);
		// Returns false without starting anything when the URI has no path or no file exists at
		// it.
		if (uri.getPath() == null || !new File(uri.getPath()).exists()) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// The flag is needed when the context is not an Activity, such as the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			return false;
		}
		return true;
	}

	/** 用补丁（bsdiff）和已安装的 APK 合成新 APK 到 newApkPath，再安装。 */
	static boolean installPatch(Context context, String newApkPath, String patchFileUri) {
		try {
			// Both the installed APK and the patch are read fully into memory before patching.
			byte[] oldApk = readFile(context.getApplicationInfo().sourceDir);
			byte[] patch = readFile(Uri.parse(patchFileUri).getPath());
			File newApk = new File(newApkPath);
			newApk.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(newApk);
			try {
				Patch.patch(oldApk, patch, out);
			} finally {
				out.close();
			}
			return installApk(context, "file://" + newApkPath);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private static byte[] readFile(String path) throws IOException {
		File file = new File(path);
		// The array is sized from the file length; readFully either fills every byte or throws.
		byte[] data = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			in.readFully(data);
		} finally {
			in.close();
		}
		return data;
	}

}
