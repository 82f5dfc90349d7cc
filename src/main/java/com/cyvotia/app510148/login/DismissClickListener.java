package com.cyvotia.app510148.login;

import android.content.DialogInterface;

/**
 * Captures simple click, only available dismissal method is done by this click
 */
final class DismissClickListener implements DialogInterface.OnClickListener {

    final LoginActivity activity;

    DismissClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    public final void onClick(DialogInterface dialog, int which) {
        // Removing (not only hiding) the dialog lets the next showDialog(1) build it for its own error code.
        this.activity.removeDialog(1);
    }
}
