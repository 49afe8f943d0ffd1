/*
 * Handles the update dialog's install button by starting a new thread that runs
 * DownloadInstallTask, keeping the download work off the click thread.
 */
package com.weldevo.train.util;

import android.content.DialogInterface;

class InstallClickListener implements DialogInterface.OnClickListener
{

	InstallClickListener(InitUpdateCallback owner)
	{
		this.owner = owner;
	}

	final InitUpdateCallback owner;

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		new Thread(new DownloadInstallTask(this)).start();

	}
}
