package com.cyvotia.app510148.login;

import android.view.View;

import com.cyvotia.app510148.util.NetworkUtil;

/**
 * Submission button click listener that performs authentication task.
 */
final class SubmitClickListener implements View.OnClickListener {

    /** A recreated activity (e.g. after a screen rotation) takes this over, so the outcome shows on it. */
    LoginActivity activity;

    SubmitClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    public final void onClick(View view) {
        // The progress dialog appears before the task starts, and LoginResultHandler removes it on
        // error.
        final LoginResultHandler resultHandler = new LoginResultHandler(this);
        // create and show progress dialog
        this.activity.showDialog(0);
        // start AsyncTask to do HTTP-request in a non-blocking fashion
        final String username = this.activity.usernameField.getText().toString();
        final String password = this.activity.passwordField.getText().toString();
        // submit the data to the server
        final LoginTask loginTask = new LoginTask(this.activity.url, username, password, resultHandler);
        // Without secure login the task keeps its own default client. The secure client must be
        // set before execute, because the request runs in the background.
        if (this.activity.secure) {
            loginTask.setClient(NetworkUtil.createSecureClient());
        }
        loginTask.execute();
    }
}
