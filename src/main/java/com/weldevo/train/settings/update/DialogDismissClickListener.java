/*
 * Closes the dialog on any button press and sets UpdateController.cancelled, which stops the
 * progress download.
 */
package com.weldevo.train.settings.update;

import android.content.DialogInterface;

final class DialogDismissClickListener implements android.content.DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		UpdateController.cancelled = true;
	}

}
