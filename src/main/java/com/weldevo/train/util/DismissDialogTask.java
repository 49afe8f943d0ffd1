/*
 * Dismisses UiUtils' shared progress dialog on the main thread for
 * dismissProgressDialogOnUiThread; the field is cleared in finally, even when dismiss throws.
 */
package com.weldevo.train.util;

final class DismissDialogTask implements Runnable {
    @Override
    public void run() {
        if (UiUtils.progressDialog != null) {
            try {
            	UiUtils.progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
            	UiUtils.progressDialog = null;
            }
        }
    }
}
