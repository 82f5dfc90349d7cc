/*
 * Fetches or downloads a URL and reports the outcome as an int status; open prepares shared
 * connection state before fetch or download, and close releases it.
 */
package com.cyvotia.app510148.download;

import android.content.Context;

import com.cyvotia.app510148.callback.MessageCallback;

import java.io.OutputStream;

public interface Downloader {
    int download(String url, OutputStream out, MessageCallback listener);

    DownloadResult fetch(String url, MessageCallback listener);

    void open(Context context);

    void close(Context context);
}
