/*
 * Closes the update dialog when cancelled and sets the shared cancelled flag.
 */
package com.weldevo.train.settings.update;

import android.content.DialogInterface;

final class DialogDismissCancelListener implements DialogInterface.OnCancelListener {

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		UpdateController.cancelled = true;
	}

}
