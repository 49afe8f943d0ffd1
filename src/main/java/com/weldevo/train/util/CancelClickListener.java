/*
 * Handles the negative button of the update dialog, which does nothing on click beyond the
 * dialog's usual dismissal.
 */
package com.weldevo.train.util;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener
{

	CancelClickListener(InitUpdateCallback owner)
	{
		this.owner = owner;
	}

	final InitUpdateCallback owner;

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
