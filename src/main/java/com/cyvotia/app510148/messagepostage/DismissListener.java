/*
 * Closes either result dialog made by buildMessageDialog, then discards dialog 5 so that
 * onCreateDialog rebuilds the error text from the current errorType next time.
 */
package com.cyvotia.app510148.messagepostage;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    final MessagePostageActivity activity;
    DismissListener(final MessagePostageActivity activity) {
        this.activity = activity;
    }
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        /** The error dialog is built anew for the next failure's own message. */
        activity.removeDialog(5);
    }
}
