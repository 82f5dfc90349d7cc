/*
 * Implements download on top of a subclass's fetch. Once fetch reports success, the returned
 * stream is copied into the caller's stream in bufferSize chunks, with progress shown in percent
 * when the length is known and in kilobytes otherwise. Copying stops once more than maxBytes have
 * arrived. A failed fetch returns its own status unchanged; the input stream is closed on every
 * path, and the output stream is left open for the caller.
 */
package com.cyvotia.app510148.download;

import android.content.Context;

import com.cyvotia.app510148.R;
import com.cyvotia.app510148.callback.MessageCallback;
import com.cyvotia.app510148.logging.ErrorReporter;
import com.cyvotia.app510148.tracking.LoggerModule;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public abstract class BaseDownloader implements Downloader {

    protected Context context;

    /**
     * 5 * 1024 * 1024 is 5242880 bytes; zero or a negative value turns the cap off.
     */
    private long maxBytes = 5 * 1024 * 1024; // max 5MB
    /**
     * Used both for the BufferedInputStream and for the read array.
     */
    private int bufferSize = 4096; // 4K buffer size
    private final NumberFormat percentFormat = new DecimalFormat("##0");
    private final NumberFormat sizeFormat = new DecimalFormat("##,##0KB");

    public BaseDownloader(Context context) {
        this.context = context;
    }

    @Override
    public final int download(String url, OutputStream out, MessageCallback listener) {
        InputStream in = null;
        try {
            // Returned when the stream ends normally; it is the same value HttpDownloader and
            // UrlDownloader set on a successful fetch.
            int status = 16777217;
            DownloadResult result = fetch(url, listener);
            // success flag set, failure flag not set
            if ((result.status & 0x11000000) == 16777216) {
                in = result.stream;
            } else {
                if (listener != null) {
                    listener.onMessage(context.getString(R.string.net_error));
                }
                // Passed on unchanged, so FallbackDownloader can tell why the fetch failed.
                return result.status;
            }

            if (listener != null) {
                listener.onMessage(context.getString(R.string.net_downloading));
            }
            InputStream buffered = new BufferedInputStream(in, bufferSize);

            byte[] data = new byte[bufferSize];
            long totalBytes = 0;
            long bytesExpected = result.length;

            int bytesRead;
            while ((bytesRead = buffered.read(data, 0, data.length)) >= 0) {
                // A read of zero bytes is skipped; only -1 ends the loop.
                if (bytesRead > 0) {
                    LoggerModule.getLogger().debug("Read [" + bytesRead + "] bytes");
                    totalBytes += bytesRead;
                    if (listener != null) {
                        if (bytesExpected > 0) {
                            // For example, 4096 of 10000 expected bytes gives 40.96, which
                            // percentFormat shows as 41.
                            float percent = (float) totalBytes / (float) bytesExpected * 100f;
                            listener.onMessage(context.getString(R.string.net_downloading) + percentFormat.format(percent) + "%");
                        } else {
                            // don't know how large file is
                            float totalKb = (float) totalBytes / 1024;
                            // For example, 1536000 bytes is 1500.0 KB, which sizeFormat shows as
                            // 1,500KB.
                            listener.onMessage(context.getString(R.string.net_downloading) + sizeFormat.format(totalKb));
                        }
                    }
                    // The chunk that crosses the cap is not written, but earlier chunks already
                    // are. With the default cap and full 4096-byte reads, the 1281st read stops
                    // the copy after 5242880 bytes were written.
                    if (maxBytes > 0 && totalBytes > maxBytes) {
                        // download too large
                        status = 268439568;
                        break;
                    } else {
                        LoggerModule.getLogger().debug("Writing [" + bytesRead + "] bytes");
                        out.write(data, 0, bytesRead);
                    }
                }
            }
            // Also reached after a capped download, so anything the output stream buffers is
            // flushed before returning.
            out.flush();
            return status;
        } catch (IOException e) {
            ErrorReporter.report(e);
            // The same status the subclasses return for an IOException while connecting.
            return 268435473;
        } finally {
            try {
                if (in != null) {
                    // Closing the raw stream is enough, since the BufferedInputStream only wraps
                    // it.
                    in.close();
                }
            } catch (IOException e) {
                ErrorReporter.report(e);
            }
        }
    }

    @Override
    public abstract DownloadResult fetch(String url, MessageCallback listener);

    public final long getMaxBytes() {
        return maxBytes;
    }

    /**
     * Allows to configure max amounts of bytes downloaded. Default to 5MB. If exceeded
     * download is aborted and returned status is 268439568
     *
     * @param maxBytes Max number of bytes
     */
    public final void setMaxBytes(long maxBytes) {
        this.maxBytes = maxBytes;
    }
}
