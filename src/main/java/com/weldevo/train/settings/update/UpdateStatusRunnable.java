package com.weldevo.train.settings.update;

import android.content.Intent;
import android.content.SharedPreferences;

import com.weldevo.train.R;
import com.weldevo.train.TrainAppContext;
import com.weldevo.train.util.UiUtils;

final class UpdateStatusRunnable implements Runnable {
	
	final int action;
	
	UpdateStatusRunnable(int action) {
		this.action = action;
	}

	@Override
	public void run() {
		switch (action) {
		case 0: // download could not start
			if (!UpdateController.silentDownload) {
				UpdateController.dialog.dismiss();
				UiUtils.showLongToast(TrainAppContext.getInstance(), TrainAppContext.getInstance().getString(R.string.cannot_download));
			}
			break;
		case 1: // progress update
			if (!UpdateController.silentDownload) {
				UpdateController.progressBar.setProgress(UpdateController.progress);
				UpdateController.progressText.setText(UpdateController.downloadedText + "/" + UpdateController.totalSizeText);
			}
			break;
		case 2: // download finished
			SharedPreferences preferences = UpdatePreference.getInstance(TrainAppContext.getInstance()).getPreferences();
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("update_preference_file_path", UpdateController.filePath);
			editor.putString("update_preference_sign", UpdateController.sign);
			editor.putBoolean("is_silent_downing", false);
			editor.commit();
			if (!UpdateController.silentDownload) {
				UpdateController.dialog.dismiss();
				// UpdateService installs the file at FILE_PATH_KEY (a patch is applied first)
				UpdateChecker.getInstance().start(TrainAppContext.getInstance(), UpdateActionType.ACTION_INSTALL, null, UpdateController.sign, null, null, false, 0);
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
