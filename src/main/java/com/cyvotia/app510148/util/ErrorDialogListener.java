/*
 * Handles the error dialog's OK button by dismissing the dialog it was clicked on.
 */
package com.cyvotia.app510148.util;

import android.content.DialogInterface;

final class ErrorDialogListener implements DialogInterface.OnClickListener {
	
	final ErrorCallback callback = null;

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();

		if (callback != null) {
			ErrorCallback current = callback;
		}
	}
}
