/*
 * Handles the update dialog's ignore button by saving the offered version name under
 * "ignore_version", which InitUpdateCallback checks before showing the dialog again.
 */
package com.weldevo.train.util;

import android.content.DialogInterface;

class IgnoreVersionListener implements DialogInterface.OnClickListener
{

	IgnoreVersionListener(InitUpdateCallback owner)
	{
		this.owner = owner;
	}

	final InitUpdateCallback owner;

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		PreferenceUtil.putString(owner.context, "ignore_version", owner.versionName);
	}
}
