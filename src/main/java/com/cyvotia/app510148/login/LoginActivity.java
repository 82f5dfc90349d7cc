/*
 * Runs the login screen: it takes the POST URL from its start intent or saved state, enables the
 * submit button only while both fields hold non-blank text, and hands submission to a
 * SubmitClickListener that outlives configuration changes. Dialog id 0 is the progress spinner
 * shown during a login, and id 1 is the error alert whose message is picked from errorCode, which
 * LoginResultHandler sets before calling showDialog(1).
 */
package com.cyvotia.app510148.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.R;
import com.cyvotia.app510148.activity.BaseActivity;

import java.security.InvalidParameterException;

/**
 * Handles user resource login.
 */
public class LoginActivity extends BaseActivity {

    /** The URL of the resource login HTTP POST handler */
    String url;
    /** Is the handler secure? */
    boolean secure;
    /** User inputs */
    EditText usernameField, passwordField;
    /** Buttons */
    Button submitButton;
    /** If an error occurs, this field holds the error definition */
    int errorCode;
    /** The submit button's listener; a login under way reports through it to the current activity */
    SubmitClickListener submitListener;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh launch reads the URL from the intent; a recreated activity reads it from the
        // bundle written by onSaveInstanceState under the same key.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (!intent.hasExtra("com.cyvotia.app510148.UiExtra.URL")) {
                throw new InvalidParameterException();
            }
            this.url = intent.getStringExtra("com.cyvotia.app510148.UiExtra.URL");
        } else {
            this.url = savedInstanceState.getString("com.cyvotia.app510148.UiExtra.URL");
        }
        // Both paths reject a null or whitespace-only URL, e.g. "  " trims to length 0 and throws.
        if (url == null || url.trim().length() == 0) {
            throw new InvalidParameterException();
        }
        // Holds the config's allow-untrusted-SSL setting; when true, SubmitClickListener gives
        // each LoginTask the client from NetworkUtil.createSecureClient.
        this.secure = AppContainer.getInstance().getConfig().getConfig().getAllowUntrustedSsl();

        // Draw user interface
        setContentView(R.layout.login_activity);
        usernameField = (EditText) findViewById(R.id.login_activity_username_field);
        passwordField = (EditText) findViewById(R.id.login_activity_password_field);
        submitButton = (Button) findViewById(R.id.login_activity_submission_button);
        // One watcher serves both fields, so editing either one rechecks both before the button's
        // state changes.
        final LoginTextWatcher loginTextWatcher = new LoginTextWatcher(this);
        usernameField.addTextChangedListener(loginTextWatcher);
        passwordField.addTextChangedListener(loginTextWatcher);
        // After e.g. a screen rotation, a login still under way reports to this activity.
        submitListener = (SubmitClickListener) getLastNonConfigurationInstance();
        if (submitListener == null) {
            submitListener = new SubmitClickListener(this);
        }
        // A retained listener still points at the destroyed activity, so it is re-targeted here;
        // LoginResultHandler reads this field when the task finishes.
        submitListener.activity = this;
        submitButton.setOnClickListener(submitListener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        // Hands the listener to the next instance, where onCreate picks it up through
        // getLastNonConfigurationInstance.
        return submitListener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("com.cyvotia.app510148.UiExtra.URL", url);
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings({"MagicNumber"})
    @Override
    protected Dialog onCreateDialog(int id) {
        final Dialog dialog;
        switch (id) {
            // Android keeps a built dialog per id, so this case runs again only after
            // removeDialog(0), which LoginResultHandler.onError calls.
            case 0:
                // create progress dialog
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.login_activity_progress_dialog_notification));
                // non cancelable
                progressDialog.setCancelable(false);
                // indeterminate duration
                progressDialog.setIndeterminate(true);
                break;
            case 1:
                // create alert dialog builder
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // non cancelable
                builder.setCancelable(false);
                final String message;
                // set message based on error code
                switch (errorCode) {
                    // Codes match those LoginTask sets, e.g. an SSLException gives 3 and the
                    // secure connection message; 0 or any unknown code falls to the general
                    // message.
                    case 1:
                        message = getString(R.string.login_activity_invalid_credentials_error_notification);
                        break;
                    case 2:
                        message = getString(R.string.login_activity_server_error_notification);
                        break;
                    case 3:
                        message = getString(R.string.login_activity_secure_connection_error_notification);
                        break;
                    case 4:
                        message = getString(R.string.login_activity_network_error_notification);
                        break;
                    default:
                        message = getString(R.string.login_activity_general_error_notification);
                        break;
                }
                // add dismiss button with listener
                builder.setMessage(message).setNeutralButton(getString(R.string.outcome_dialog_single_button_caption), new DismissClickListener(this));
                // create dialog
                dialog = builder.create();
                break;
            default:
                // Ids other than 0 and 1 have no dialog and yield null.
                dialog = null;
                break;
        }
        return dialog;
    }
}
