/*
 * Sends the username and password as a form-encoded HTTP POST on a background thread and turns the
 * outcome into a success flag plus an int error code. authenticate sets errorCode to 1 for
 * rejected credentials, 2 for a bad status or unreadable reply, 3 for SSL failures and 4 for other
 * connection failures. onPostExecute then calls the listener's onReady or onError with that code
 * on the UI thread. Each task shuts down its client's connection manager when done, so a task and
 * its client serve a single request.
 */
package com.cyvotia.app510148.login;

import android.os.AsyncTask;

import com.cyvotia.app510148.StatusListener;
import com.cyvotia.app510148.tracking.LoggerModule;
import com.cyvotia.app510148.util.NetworkUtil;
import com.cyvotia.app510148.util.JsonUtil;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Performs HTTP POST for user credentials.
 * <p/>
 * Reports the login status or error code to the listener.
 */
public final class LoginTask extends AsyncTask<Void, Void, Boolean/* result */> {

    private final String url;
    private final String username;
    private final String password;
    private final StatusListener listener;
    /**
     * Default client; setClient replaces it and must run before execute, since authenticate reads
     * this field on the worker thread.
     */
    private HttpClient client = new DefaultHttpClient();
    /**
     * Written by authenticate on the worker thread and read in onPostExecute; it stays 0 on
     * success.
     */
    private int errorCode;

    public LoginTask(String url, String username, String password, StatusListener listener) {
        // Blank values are rejected as well as null, e.g. a password of three spaces throws;
        // LoginTextWatcher disables the submit button for such input.
        if (url == null || url.trim().length() == 0 ||
                username == null || username.trim().length() == 0 ||
                password == null || password.trim().length() == 0) {
            throw new InvalidParameterException();
        }
        this.url = url;
        this.username = username;
        this.password = password;
        this.listener = listener;
    }

    public final void setClient(HttpClient client) {
        this.client = client;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Boolean doInBackground(Void... params) {
        return authenticate();
    }

    private Boolean authenticate() {
        Boolean ok;
        try {
            // create HTTP POST parameter list
            final List<NameValuePair> postParams = new ArrayList<NameValuePair>(2);
            postParams.add(new BasicNameValuePair("username", this.username));
            postParams.add(new BasicNameValuePair("password", this.password));
            final HttpPost httpPost = new HttpPost(this.url);
            httpPost.setEntity(new UrlEncodedFormEntity(postParams));
            LoggerModule.getLogger().info(String.format("started submitting login credentials through HTTP POST (URL=%s)", this.url));
            // send HTTP POST with credentials
            final HttpResponse httpResponse = this.client.execute(httpPost);
            // retrieve HTTP response code
            final int statusCode = httpResponse.getStatusLine().getStatusCode();
            // Only a success code leads to reading the body; any other status is reported as code
            // 2 without reading it.
            if (NetworkUtil.isSuccessCode(statusCode)) {
                LoggerModule.getLogger().info(String.format("login credentials were successfully delivered (StatusCode=%s)", statusCode));
                try {
                    // if the server says not authenticated, store the invalid credentials error code
                    if (!JsonUtil.readJson(httpResponse.getEntity().getContent()).getBoolean("authenticated")) {
                        ok = false;
                        // The server answered with authenticated false, so LoginResultHandler will
                        // clear the password field and the activity will show the invalid
                        // credentials message.
                        this.errorCode = 1;
                        LoggerModule.getLogger().info("login failed due to invalid credentials");
                    } else {
                        ok = true;
                        LoggerModule.getLogger().info("login succeeded");
                    }
                } catch (IOException e) {
                    // could not read content of response body
                    ok = false;
                    this.errorCode = 2;
                    LoggerModule.getLogger().info("login failed because the server response content could not be represented as a stream of data");
                } catch (Exception e) {
                    // could not read JSON in response body
                    ok = false;
                    // Any other exception while parsing or querying the JSON also counts as a
                    // server error.
                    this.errorCode = 2;
                    LoggerModule.getLogger().info("login failed because the server response is not in the correct JSON format");
                }
            } else {
                ok = false;
                this.errorCode = 2;
                LoggerModule.getLogger().info(String.format("login failed because of a non-success HTTP status code received from the server (StatusCode=%s)", statusCode));
            }
        } catch (ClientProtocolException e) {
            // ClientProtocolException extends IOException, so it must be caught before the general
            // IOException branch below.
            ok = false;
            this.errorCode = 4;
            LoggerModule.getLogger().info(String.format("a ClientProtocolException occurred while sending login credentials: %s", e.getMessage()));
        } catch (IOException e) {
            ok = false;
            // SSLException is also an IOException, so it is told apart here and gets code 3
            // instead of 4.
            if (e instanceof SSLException) {
                // SSL connection error (mismatch in protocols or violation of strict name or certificate check policies)
                this.errorCode = 3;
                LoggerModule.getLogger().info(String.format("an SSLException occurred while sending login credentials: %s", e.getMessage()));
            } else {
                // all other connection issues
                this.errorCode = 4;
                LoggerModule.getLogger().info(String.format("an IOException occurred while sending login credentials: %s", e.getMessage()));
            }
        } finally {
            // The client serves this task alone: closing it frees its connection, read or not.
            this.client.getConnectionManager().shutdown();
        }
        return ok;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onPostExecute(Boolean result) {
        // A null listener makes the task run silently; result is not null here because each path
        // of authenticate that returns assigns ok.
        if (this.listener != null) {
            if (result) {
                listener.onReady();
            } else {
                listener.onError(this.errorCode);
            }
        }
    }
}
