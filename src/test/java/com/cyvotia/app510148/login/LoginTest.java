/*
 * Drives LoginActivity and LoginTask under Robolectric against the local back end reached through
 * Host, with alice registered before every test and Host reset after it. fromLauncher loads the
 * config, turns its login flag on and starts from the splash screen, while open starts the login
 * screen at any url. submit types a pair, clicks, and idles the looper until the task has
 * answered; shownMessage then reads the alert it left. The last test runs LoginTask alone and
 * turns its callback into a number.
 */
package com.cyvotia.app510148.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.Host;
import com.cyvotia.app510148.R;
import com.cyvotia.app510148.activity.MainActivity;
import com.cyvotia.app510148.activity.SplashActivity;
import com.cyvotia.app510148.config.AppConfig;

import backend.BackendServer;

import java.io.File;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The login screen against the back end's stand-in, with the shipped config's login flag set on the
 * loaded AppConfig (the shipped default stays off).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The login url the splash screen must pass on, as the first test checks.
     */
    private static final String URL = "http://localhost:8510/login";

    @Before
    public void setUp() throws Exception {
        // Every test that logs in as alice with s3cret relies on this pair.
        Host.backend().addUser("alice", "s3cret");
    }

    @After
    public void tearDown() {
        Host.reset();
    }

    /** Loads the config as the app does, switches its login flag on and starts the app from the launcher. */
    private static LoginActivity fromLauncher() throws Exception {
        // The config must be loaded first, because getConfig().getConfig() returns the AppConfig
        // that the next lines change.
        AppContainer.getInstance().getConfig().init(RuntimeEnvironment.getApplication());
        // setLogin is reached through reflection with setAccessible, which works whatever its
        // access modifier is.
        final Method setLogin = AppConfig.class.getDeclaredMethod("setLogin", boolean.class);
        setLogin.setAccessible(true);
        setLogin.invoke(AppContainer.getInstance().getConfig().getConfig(), true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash is only set up here; Host.follow waits up to 15000 ms for the LoginActivity
        // it starts.
        return Host.follow(LoginActivity.class, 15000);
    }

    private static LoginActivity open(String url) {
        // Skips the splash and hands the url over under the same extra key the splash uses.
        return Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("com.cyvotia.app510148.UiExtra.URL", url)).setup().get();
    }

    /** Types the pair, submits it and waits for the task's answer (the progress dialog gone). */
    private static void submit(final LoginActivity login, String username, String password) throws Exception {
        login.usernameField.setText(username);
        login.passwordField.setText(password);
        // performClick returns true only if a click listener ran, so a submit with nothing behind
        // it fails here.
        assertTrue(login.submitButton.performClick());
        // Success finishes the screen, and failure replaces the progress dialog with an alert.
        // Either one ends the wait.
        assertTrue(Host.idleUntil(() -> login.isFinishing() || !(ShadowDialog.getLatestDialog() instanceof ProgressDialog), 15000));
    }

    private static String shownMessage() {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // String.valueOf turns a null message into the text "null", so a missing message fails the
        // equality check instead of throwing.
        return String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
    }

    private static void dismiss() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
    }

    @Test
    public void splashOpensLoginWithTheUrlAndSubmitNeedsBothFields() throws Exception {
        final LoginActivity login = fromLauncher();
        assertEquals(URL, login.getIntent().getStringExtra("com.cyvotia.app510148.UiExtra.URL"));
        // Submit is enabled only while both fields hold something other than blanks. A password of
        // three spaces still counts as empty.
        assertFalse(login.submitButton.isEnabled());
        login.usernameField.setText("alice");
        assertFalse(login.submitButton.isEnabled());
        login.passwordField.setText("   ");
        assertFalse(login.submitButton.isEnabled());
        login.passwordField.setText("x");
        assertTrue(login.submitButton.isEnabled());
        login.usernameField.setText("");
        assertFalse(login.submitButton.isEnabled());
    }

    @Test
    public void rightPairOpensMainAndClosesLogin() throws Exception {
        final LoginActivity login = fromLauncher();
        submit(login, "alice", "s3cret");
        assertTrue(login.isFinishing());
        Host.follow(MainActivity.class, 5000);
    }

    @Test
    public void wrongPairClearsPasswordServerAndNetworkFailuresShowTheirDialogs() throws Exception {
        final LoginActivity login = fromLauncher();
        submit(login, "alice", "wrong");
        // A rejected pair keeps the screen open, clears only the password and so disables submit
        // again.
        assertFalse(login.isFinishing());
        assertEquals(login.getString(R.string.login_activity_invalid_credentials_error_notification), shownMessage());
        assertEquals("", login.passwordField.getText().toString());
        assertEquals("alice", login.usernameField.getText().toString());
        assertFalse(login.submitButton.isEnabled());

        // A path the server does not serve gives the server error, and the password is kept for a
        // retry.
        final LoginActivity serverError = open("http://localhost:8510/no-such-login");
        submit(serverError, "alice", "s3cret");
        assertEquals(serverError.getString(R.string.login_activity_server_error_notification), shownMessage());
        assertEquals("s3cret", serverError.passwordField.getText().toString());

        // Nothing listens on Host.closedPort(), so the connection fails and the network error is
        // shown.
        final LoginActivity offline = open("http://localhost:" + Host.closedPort() + "/login");
        submit(offline, "alice", "s3cret");
        assertEquals(offline.getString(R.string.login_activity_network_error_notification), shownMessage());
    }

    @Test
    public void aLaterFailureOnTheSameScreenShowsItsOwnMessage() throws Exception {
        final int port = Host.closedPort();
        // The port is closed for the first submit and served for the second, so each failure must
        // show its own message on the same screen.
        final LoginActivity login = open("http://localhost:" + port + "/login");
        submit(login, "alice", "s3cret");
        assertEquals(login.getString(R.string.login_activity_network_error_notification), shownMessage());
        dismiss();
        // the network is back: the same screen now reaches a server that rejects the pair
        final BackendServer server = new BackendServer(port, new File("stubs/server/data"));
        server.start();
        try {
            submit(login, "alice", "wrong");
            assertEquals(login.getString(R.string.login_activity_invalid_credentials_error_notification), shownMessage());
        } finally {
            // Stopped in finally, so the port is freed even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void anAnswerAfterAScreenRotationShowsOnTheNewScreen() throws Exception {
        // Built through a controller rather than the splash, so that recreate can turn the screen.
        final ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("com.cyvotia.app510148.UiExtra.URL", URL)).setup();
        screen.get().usernameField.setText("alice");
        screen.get().passwordField.setText("wrong");
        assertTrue(screen.get().submitButton.performClick());
        // The screen is recreated while the task is still running. The answer must clear the new
        // screen's password and open its dialog on that screen.
        final LoginActivity turned = screen.recreate().get();
        assertTrue(Host.idleUntil(() -> turned.passwordField.length() == 0, 15000));
        assertEquals(turned.getString(R.string.login_activity_invalid_credentials_error_notification), shownMessage());
        assertSame(turned, ShadowDialog.getLatestDialog().getOwnerActivity());
    }

    /** Runs a task against the url and returns 0 for onReady or the error code. */
    private static int result(String url, String username, String password) throws Exception {
        // Outcome receives the task's callback, and await returns 0 for onReady or the reported
        // error code.
        Host.Outcome outcome = new Host.Outcome();
        new LoginTask(url, username, password, outcome).execute();
        return outcome.await();
    }

    @Test
    public void loginTaskResultCodes() throws Exception {
        // Codes traced from the urls: the right pair gives 0, an unknown path 2, https to a port
        // that speaks plain text 3, and a closed port 4.
        assertEquals(0, result(URL, "alice", "s3cret"));
        assertEquals(2, result("http://localhost:8510/no-such-login", "alice", "s3cret"));
        assertEquals(3, result("https://localhost:" + Host.plainTextPort() + "/login", "alice", "s3cret"));
        assertEquals(4, result("http://localhost:" + Host.closedPort() + "/login", "alice", "s3cret"));
    }
}
