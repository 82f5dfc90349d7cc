/*
 * Keeps the submit button enabled only while the message editor holds some non-whitespace text,
 * re-checking after every edit.
 */
package com.cyvotia.app510148.messagepostage;

import android.text.Editable;
import android.text.TextWatcher;

final class MessageTextWatcher implements TextWatcher {
    /** An Activity that contains a text view being observed. */
    final MessagePostageActivity activity;
    MessageTextWatcher(final MessagePostageActivity activity) {
        this.activity = activity;
    }
    public final void afterTextChanged(final Editable s) {
        final String message = s.toString();
        // Trimming means input like "  " counts as empty, which matches SubmitMessageTask's
        // constructor, since it rejects a blank message.
        if (message == null || message.trim().length() == 0) {
            activity.submitButton.setEnabled(false);
        } else {
            activity.submitButton.setEnabled(true);
        }
    }
    /**
     * Only the final text matters, so this callback and onTextChanged do nothing.
     */
    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

    }
    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

    }
}
