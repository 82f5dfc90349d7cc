package com.cyvotia.app510148.login;

import android.content.Intent;

import com.cyvotia.app510148.StatusListener;
import com.cyvotia.app510148.activity.MainActivity;

/**
 * Captures the success and error status from the login task
 */
final class LoginResultHandler implements StatusListener {

    final SubmitClickListener submitListener;

    /**
     * Called from LoginTask.onPostExecute, so both callbacks run on the UI thread and may touch
     * the views.
     */
    LoginResultHandler(final SubmitClickListener submitListener) {
        this.submitListener = submitListener;
    }

    /**
     * {@inheritDoc}
     */
    public final void onReady() {
        // show main activity
        final Intent intent = new Intent(this.submitListener.activity, MainActivity.class);
        // suppress the launch animation
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Calling overridePendingTransition(0, 0) right after finish, together with the
        // no-animation flag, makes the switch to the main screen happen without animation.
        this.submitListener.activity.startActivity(intent);
        // finish the current activity
        this.submitListener.activity.finish();
        // no transition effect towards main activity
        this.submitListener.activity.overridePendingTransition(0, 0);
    }

    /**
     * {@inheritDoc}
     */
    public final void onError(int errorCode) {
        // reset the password field if the error is caused by invalid credentials
        if (errorCode == 1) {
            this.submitListener.activity.passwordField.setText("");
        }
        // Store the code before showDialog(1), because the error dialog builds its message from
        // it. Only code 1 clears the password, and the username is kept for a retry.
        this.submitListener.activity.errorCode = errorCode;
        // remove progress dialog
        this.submitListener.activity.removeDialog(0);
        // show error dialog
        this.submitListener.activity.showDialog(1);
    }
}
