/*
 * Runs on the background thread that InitUpdateCallback starts in silent mode. It asks
 * UpdateChecker to download the offered version without any dialog, reading the URL, version and
 * size from the owning callback's fields.
 */
package com.weldevo.train.util;

import android.os.Environment;

import com.weldevo.train.settings.update.UpdateActionType;
import com.weldevo.train.settings.update.UpdateChecker;

class SilentDownloadTask implements Runnable
{
	SilentDownloadTask(InitUpdateCallback owner)
	{
		this.owner = owner;
	}

	final InitUpdateCallback owner;

	@Override
	public void run()
	{

		// Without mounted external storage the task ends without telling the user.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{// 如果存在SD卡

			UpdateChecker.getInstance().start(owner.context, UpdateActionType.ACTION_DOWNLOAD_SILENT, owner.downloadUrl, owner.versionName, owner.savePath, owner.apkName, owner.forceUpdate, owner.fileSize);
		}
	}
}
