/*
 * Receives the outcome of a SubmitMessageTask and updates whichever activity its
 * SubmitClickListener points at when the task completes. It removes the progress dialog before
 * showing a result.
 */
package com.cyvotia.app510148.messagepostage;

import android.view.View;

import com.cyvotia.app510148.StatusListener;

final class SubmitCallback implements StatusListener {
    final SubmitClickListener owner;
    SubmitCallback(final SubmitClickListener owner) {
        this.owner = owner;
    }
    @Override
    public final void onReady() {
        /** If a message has been submitted successfully, then notify an user of that,
         * clear a text editor from a previous message, drop the attachment and hide the attachment indicator. */
        owner.activity.removeDialog(3);
        owner.activity.showDialog(4);
        // Clearing the text also disables submitButton through MessageTextWatcher.
        owner.activity.messageEditor.setText("");
        // This drops only the reference; the camera file itself stays on disk until onDestroy of a
        // finishing activity.
        owner.activity.attachmentFile = null;
        owner.activity.attachmentIndicator.setVisibility(View.GONE);
    }
    @Override
    public final void onError(final int errorCode) {
        // errorType is stored before showDialog(5) because onCreateDialog picks the error text
        // from it when it builds the dialog.
        owner.activity.errorType = errorCode;
        owner.activity.removeDialog(3);
        owner.activity.showDialog(5);
    }
}
