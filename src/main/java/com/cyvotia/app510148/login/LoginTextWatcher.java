/*
 * Enables or disables the login activity's submit button after each edit of either credential
 * field.
 */
package com.cyvotia.app510148.login;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text watcher for user credential input fields.
 */
final class LoginTextWatcher implements TextWatcher {

    /**
     * The activity whose fields are read and whose button is toggled.
     */
    final LoginActivity activity;

    LoginTextWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // intentionally do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // intentionally do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Enabled only when both fields trim to non-empty text; e.g. username "bob" with password
        // "   " leaves the button disabled.
        this.activity.submitButton.setEnabled(this.activity.usernameField.getText().toString() != null &&
                (this.activity.usernameField.getText().toString().trim().length() != 0) &&
                (this.activity.passwordField.getText().toString() != null) &&
                (this.activity.passwordField.getText().toString().trim().length() != 0));
    }
}
