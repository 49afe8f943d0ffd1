/*
 * Applies one download status code to the UI and the stored preferences. Code 2 saves the finished
 * file path and version, and clears the silent-downloading flag, for both modes. The dialog,
 * progress bar and toasts are touched only when the download is not silent.
 */
package com.weldevo.train.settings.update;

import android.content.Intent;
import android.content.SharedPreferences;

import com.weldevo.train.R;
import com.weldevo.train.TrainAppContext;
import com.weldevo.train.util.UiUtils;

final class UpdateStatusRunnable implements Runnable {
	
	/**
	 * Status code from DownloadTask: 0 means no path, 1 progress, 2 finished and 3 URL or I/O
	 * error; any other value does nothing.
	 */
	final int status;
	
	UpdateStatusRunnable(int status) {
		this.status = status;
	}

	@Override
	public void run() {
		switch (status) {
		case 0: // download could not start
			if (!UpdateController.silentDownload) {
				UpdateController.dialog.dismiss();
				UiUtils.showLongToast(TrainAppContext.getInstance(), TrainAppContext.getInstance().getString(R.string.cannot_download));
			}
			break;
		case 1: // progress update
			if (!UpdateController.silentDownload) {
				UpdateController.progressBar.setProgress(UpdateController.progress);
				// Example: "1.25MB/5.00MB".
				UpdateController.progressText.setText(UpdateController.downloadedText + "/" + UpdateController.totalSizeText);
			}
			break;
		case 2: // download finished
			SharedPreferences.Editor editor = UpdatePreference.getInstance(TrainAppContext.getInstance()).getPreferences().edit();
			editor.putString(UpdatePreference.FILE_PATH_KEY, UpdateController.filePath);
			editor.putString(UpdatePreference.SIGN_KEY, UpdateController.versionName);
			editor.putBoolean(UpdatePreference.SILENT_DOWNLOADING_KEY, false);
			// commit writes synchronously, so the saved path is stored before the install action
			// below starts.
			editor.commit();
			if (!UpdateController.silentDownload) {
				UpdateController.dialog.dismiss();
				// UpdateService installs the file at FILE_PATH_KEY (a patch is applied first)
				UpdateChecker.getInstance().start(TrainAppContext.getInstance(), UpdateActionType.ACTION_INSTALL, null, UpdateController.versionName, null, null, false, 0);
			}
			break;
		case 3: // invalid update URL or I/O error
			if (!UpdateController.silentDownload) {
				UpdateController.dialog.dismiss();
				UiUtils.showLongToast(TrainAppContext.getInstance(), TrainAppContext.getInstance().getString(R.string.update_url_invalid));
			}
			break;
		}
	}

}
