/*
 * Opens the picture-source dialog when the attach button is clicked. Dialog id 2 is the
 * gallery-or-camera list that MessagePostageActivity.onCreateDialog builds.
 */
package com.cyvotia.app510148.messagepostage;

import android.view.View;

final class AttachButtonListener implements View.OnClickListener {
    private final MessagePostageActivity activity;
    AttachButtonListener(final MessagePostageActivity activity) {
        this.activity = activity;
    }
    public final void onClick(final View v) {
        activity.showDialog(2);
    }
}
