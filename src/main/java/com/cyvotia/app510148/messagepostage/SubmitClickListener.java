/*
 * Starts one submission per click: it shows the progress dialog, gathers the URL, message and
 * attachment on the UI thread, and runs a SubmitMessageTask in the background. Its activity field
 * is swapped on recreation so the task's SubmitCallback reports to the live screen.
 */
package com.cyvotia.app510148.messagepostage;

import android.view.View;

import com.cyvotia.app510148.StatusListener;
import com.cyvotia.app510148.util.NetworkUtil;

final class SubmitClickListener implements View.OnClickListener {
    /** A recreated activity (e.g. after a screen rotation) takes this over, so the outcome shows on it. */
    MessagePostageActivity activity;
    SubmitClickListener(final MessagePostageActivity activity) {
        this.activity = activity;
    }
    public final void onClick(final View v) {
        // The callback holds this listener, not the activity, so it reads the activity field only
        // at completion time.
        final StatusListener callback = new SubmitCallback(this);
        /** Show processing dialog to the user during message delivery. */
        activity.showDialog(3);
        /** Obtain all required data in the UI thread. */
        final String message = activity.messageEditor.getText().toString();
        final SubmitMessageTask task = new SubmitMessageTask(activity.url, message, activity.attachmentFile, callback);
        if (activity.useCustomClient) {
            // The default client is replaced before execute, because doInBackground uses whatever
            // client is set when it runs.
            task.setClient(NetworkUtil.createSecureClient());
        }
        task.execute();
    }
}
