/*
 * Shows a modal "Error" alert with the given message and a single OK button whose listener
 * dismisses it. The back key cannot cancel it. Any exception while building or showing the dialog
 * is reported rather than thrown.
 */
package com.cyvotia.app510148.util;

import android.app.AlertDialog;
import android.content.Context;

import com.cyvotia.app510148.R;
import com.cyvotia.app510148.logging.ErrorReporter;

public final class ErrorDialog {

	public static final void showErrorDialog(Context context, CharSequence message) {

		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			builder
			.setMessage(message)
			.setTitle("Error")
			.setIcon(R.drawable.error)
			.setCancelable(false)
			.setPositiveButton("OK", new ErrorDialogListener());

			AlertDialog alert = builder.create();

			alert.show();
		}
		catch (Exception e) {
			ErrorReporter.report(e);
		}
	}
}
