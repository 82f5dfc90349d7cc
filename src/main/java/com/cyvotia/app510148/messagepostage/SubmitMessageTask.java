/*
 * Posts a message as a multipart HTTP form on a background thread and reports the result on the UI
 * thread. The constructor fixes the URL, text, optional photo and callback, and setClient may
 * replace the default client before execute. submit builds the form from the app config plus the
 * message, sends it, and turns a non-success status or caught exception into false with an
 * errorCode from 1 to 4. onPostExecute then calls onReady or onError with that code. The client's
 * connection manager is shut down after the single run.
 */
package com.cyvotia.app510148.messagepostage;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import android.os.AsyncTask;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.StatusListener;
import com.cyvotia.app510148.config.AppConfig;
import com.cyvotia.app510148.tracking.LoggerModule;
import com.cyvotia.app510148.util.NetworkUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Delivers a message to a web server.
 */
public final class SubmitMessageTask extends AsyncTask<Void, Integer, Boolean>{
    /** A URL of a server where as message should be POSTed. */
    private final String url;
    /** A message that should be sent to a server. */
    private final String message;
    /** A reference to the image file. */
    private final File photo;
    /** An object that handles completed submission event. */
    private final StatusListener callback;
    /** A unique identifier of a failure type. */
    private int errorCode;
    /** HTTP client that should be used for performing POST requests to a server. */
    private HttpClient client = new DefaultHttpClient();
    /**
     * Creates a task that submits a given message and optional image attachment to
     * a URL identified by the given argument.
     * The URL and the message are required to be non-empty.
     * @param url An HTTP[S] URL of a server where a message and optional image should be submitted.
     *            This argument's format isn't checked.
     * @param message A message that should be POSTed.
     * @param photo An image attached to a given message, may be null.
     * @param callback An object that handles completed submission event, may be null.
     */
    public SubmitMessageTask(final String url, final String message, final File photo, final StatusListener callback) {
        // Whitespace-only values count as empty, so a message of "  " throws. photo and callback
        // are not checked, since both may be null.
        if (url == null || url.trim().length() == 0 || message == null || message.trim().length() == 0) {
            throw new InvalidParameterException();
        }
        this.url = url;
        this.message = message;
        this.photo = photo;
        this.callback = callback;
    }
    /**
     * Allows to set an HTTP client that should be used for performing POST requests.
     * @param client a customized HTTP client that should be used for POST requests.
     */
    public final void setClient (final HttpClient client) {
        // Call this before execute; the client set here is also the one whose connection manager
        // submit shuts down.
        this.client = client;
    }
    /**
     * Submits a message to a server within the separate thread and returns a message
     * indicating success or failure of this operation.
     */
    @Override
    protected final Boolean doInBackground(final Void... params) {
        // The Boolean result travels to onPostExecute. errorCode is written here on the worker
        // thread and read there on the UI thread.
        return submit();
    }
    /**
     * Perform a POST request to a server.
     * @return true if a message was successfully submitted since HTTP request was sent and answered
     * with success code and false on any error or HTTP failure code.
     */
    private Boolean submit() {
        // The flag starts true so that only the failure branches need to change it.
        boolean success = true;
        try {
            // Config is read on the worker thread at send time, not when the task was created.
            final AppConfig config = AppContainer.getInstance().getConfig().getConfig();
            final String deviceId = config.getDeviceId();
            final String appName  = config.getDisplayName();
            // The numeric key is converted to its decimal text for the form field.
            final String appId   = Integer.toString(config.getPk());
            final HttpPost request = new HttpPost(url);
            MultipartEntity body = new MultipartEntity();
            // A null deviceId is sent as an empty field rather than failing.
            body.addPart("device_id", new StringBody(deviceId == null ? "" : deviceId));
            body.addPart("application_id", new StringBody(appId));
            body.addPart("application_name", new StringBody(appName));
            body.addPart("message", new StringBody(message));
            if (photo != null) {
                // The file is opened when the request is written, so a missing picture surfaces
                // from execute as FileNotFoundException, which maps to code 4 below.
                body.addPart("photo", new FileBody(photo));
            }
            request.setEntity(body);
            LoggerModule.getLogger().info(String.format("started submitting a message through HTTP POST (URL=%s)", url));
            // This blocks the worker thread until a response arrives; only its status line is
            // read.
            final HttpResponse response = client.execute(request);
            /** Check for success status code. */
            final int statusCode = response.getStatusLine().getStatusCode();
            // Any status NetworkUtil does not treat as success gives code 1, which
            // MessagePostageActivity shows as the server-error message.
            if (!NetworkUtil.isSuccessCode(statusCode)) {
                success = false;
                errorCode = 1;
                LoggerModule.getLogger().info(String.format("message delivery failed because of a non-success HTTP status " +
                        "code received from the server (StatusCode=%s)", statusCode));
            } else {
                LoggerModule.getLogger().info(String.format("a message was successfully delivered (StatusCode=%s)", statusCode));
            }
        } catch (UnsupportedEncodingException e) {
            /** Encoding failures are rethrown unchecked. */
            throw new RuntimeException(e);
        } catch (ClientProtocolException e) {
            success = false;
            // Protocol errors share code 3 with general network failures.
            errorCode = 3;
            LoggerModule.getLogger().info(String.format("a ClientProtocolException occurred while sending a message: %s", e.getMessage()));
        } catch (IOException e) {
            success = false;
            // SSLException and FileNotFoundException are both IOExceptions, so they are told apart
            // here. Their checks must come before the general branch, which gives code 3.
            if (e instanceof SSLException) {
                // Code 2 selects the secure-connection message in MessagePostageActivity.
                errorCode = 2;
                LoggerModule.getLogger().info(String.format("an SSLException occurred while sending a message: %s", e.getMessage()));
            } else if (e instanceof FileNotFoundException) {
                errorCode = 4;
                LoggerModule.getLogger().info(String.format("a FileNotFoundException occurred while reading an attachment picture from the device during message submission: %s", e.getMessage()));
            } else {
                errorCode = 3;
                LoggerModule.getLogger().info(String.format("an IOException occurred while sending a message: %s", e.getMessage()));
            }
        } finally {
            /** The client serves this task alone: closing it frees its connection, read or not. */
            client.getConnectionManager().shutdown();
        }
        return success;
    }
    /**
     * Handles an action that should be done in UI thread after submission has been finished.
     * @param success the result of task execution.
     */
    @Override
    protected final void onPostExecute(final Boolean success) {
        // With a null callback the outcome is only logged.
        if (callback == null) {
            return;
        }
        // The value is a boxed primitive from submit, so unboxing it here does not meet null.
        if (success) {
            callback.onReady();
        } else {
            callback.onError(errorCode);
        }
    }
}
