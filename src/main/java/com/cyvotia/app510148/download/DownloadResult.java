package com.cyvotia.app510148.download;

import java.io.InputStream;

/**
 * Result wrapper for Downloader implementations
 */
public final class DownloadResult {
    public int status;
    public InputStream stream;
    public long length = -1;
}
