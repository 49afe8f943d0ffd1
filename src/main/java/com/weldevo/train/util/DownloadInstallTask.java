/*
 * Runs on the thread that InstallClickListener starts once the user confirms the update, reaching
 * the InitUpdateCallback through owner.owner for the context and the parsed update details. With
 * external storage mounted, it hands those details to UpdateChecker as a download-and-install
 * action; otherwise it shows a long toast and downloads nothing.
 */
package com.weldevo.train.util;

import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.widget.Toast;

import com.weldevo.train.R;
import com.weldevo.train.settings.update.UpdateActionType;
import com.weldevo.train.settings.update.UpdateChecker;
import com.weldevo.train.settings.update.UpdatePreference;

class DownloadInstallTask implements Runnable
{
	DownloadInstallTask(InstallClickListener owner)
	{
		this.owner = owner;
	}

	final InstallClickListener owner;

	@Override
	public void run()
	{
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{// 没有SD卡时无法下载
			// This is a plain worker thread with no Looper, so one is prepared and run here so
			// that Toast can be shown from it; loop does not return until the Looper is quit.
			Looper.prepare();
			Toast.makeText(this.owner.owner.context, this.owner.owner.context.getString(R.string.cannot_download), Toast.LENGTH_LONG).show();
			Looper.loop();
		}
		else
		{

			SharedPreferences preferences = UpdatePreference.getInstance(this.owner.owner.context).getPreferences();
			boolean isDownloading = preferences.getBoolean(UpdatePreference.SILENT_DOWNLOADING_KEY, false);
			UpdateChecker.getInstance().start(this.owner.owner.context, UpdateActionType.ACTION_DOWNLOAD_INSTALL, this.owner.owner.downloadUrl, this.owner.owner.versionName, this.owner.owner.savePath, this.owner.owner.apkName, this.owner.owner.forceUpdate,
					this.owner.owner.fileSize);
		}
	}
}
