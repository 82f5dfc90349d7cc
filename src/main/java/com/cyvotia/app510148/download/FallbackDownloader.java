/*
 * Wraps two downloaders so that a failed primary is retried with the fallback, for both download
 * and fetch. A status counts as failed when its flag bits mask to 268435456, except for the
 * size-cap status and the out-of-memory status that HttpDownloader sets. An exception from the
 * primary is reported and then treated as a failure. open and close are forwarded to both
 * downloaders, primary first.
 */
package com.cyvotia.app510148.download;

import android.content.Context;

import com.cyvotia.app510148.callback.MessageCallback;
import com.cyvotia.app510148.logging.ErrorReporter;
import com.cyvotia.app510148.tracking.LoggerModule;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

public final class FallbackDownloader implements Downloader {
    private Downloader primary;
    private Downloader fallback;

    public FallbackDownloader(Downloader primary, Downloader fallback) {
        this.primary = primary;
        this.fallback = fallback;
    }

    @Override
    public final int download(String url, OutputStream out, MessageCallback listener) {
        // Kept when primary throws; 268435712 masks to 268435456, so an exception leads to the
        // fallback.
        int status = 268435712;
        try {
            status = primary.download(url, out, listener);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        // failed, but not because of size or memory
        if ((status & 0x11000000) == 268435456
                && (status != 268439568)
                && (status != 268435472)) {
            LoggerModule.getLogger().warn("Primary downloader [" + primary.getClass().getSimpleName() + "] failed, falling back to [" + fallback.getClass().getSimpleName() + "]");
            // The fallback writes the whole resource, so what primary wrote before it failed is
            // dropped from the memory buffer callers pass.
            if (out instanceof ByteArrayOutputStream) {
                ((ByteArrayOutputStream) out).reset();
            }
            // The fallback's status is returned whatever it is; there is no further retry.
            status = fallback.download(url, out, listener);
        }
        return status;
    }

    @Override
    public final DownloadResult fetch(String url, MessageCallback listener) {
        DownloadResult result = new DownloadResult();
        // Kept when primary.fetch throws, so the check below treats the exception as a failure.
        result.status = 268435712;
        try {
            result = primary.fetch(url, listener);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        if ((result.status & 0x11000000) == 268435456
                && (result.status != 268439568)
                && (result.status != 268435472)) {
            LoggerModule.getLogger().warn("Primary downloader [" + primary.getClass().getSimpleName() + "] failed, falling back to [" + fallback.getClass().getSimpleName() + "]");
            // The fallback's result replaces the primary's entirely.
            result = fallback.fetch(url, listener);
        }
        return result;
    }

    @Override
    public final void open(Context context) {
        primary.open(context);
        fallback.open(context);
    }

    @Override
    public final void close(Context context) {
        primary.close(context);
        fallback.close(context);
    }
}
