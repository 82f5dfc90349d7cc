package com.cyvotia.app510148.cache.remote;

import android.content.Context;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.cache.loader.Loadable;
import com.cyvotia.app510148.cache.store.AndroidCachePersistable;
import com.cyvotia.app510148.callback.ProgressCallback;
import com.cyvotia.app510148.parse.UrlSource;
import com.cyvotia.app510148.tracking.LoggerModule;
import com.cyvotia.app510148.tracking.ConnectionType;
import com.cyvotia.app510148.util.Md5Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Cacheable whose key and file name both come from its url. The remote provider is only contacted
 * when the local status calls for it.
 */
public abstract class RemoteCachePersistable extends AndroidCachePersistable implements Loadable,
                                                                                        UrlSource {

    protected String url;

    /**
     * Default until a load or restore sets it. toMap and restore carry it between sessions.
     */
    protected int result = 17895697;

    /**
     * since retries are per session, attempts are not stored as part of the cacheable itself.
     */
    protected int attempts = 0;


    /**
     * Stays -1 until a remote load succeeds or restore supplies a stored time.
     */
    protected long lastLoadTime = -1;

    /**
     * {@inheritDoc}
     */
    @Override
    public final Comparable getKey() {
        return this.url;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getUrl() {
        return this.url;
    }

    /**
     * The file is resolved once on first getFile, so change the url before that or the old file
     * stays in use.
     */
    public final void setUrl(final String url) {
        this.url = url;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getResult() {
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setResult(final int r) {
        this.result = r;
    }

    /**
     * @param context
     *
     * @return the current result (status) of this cacheable.
     */
    protected abstract int getLocalStatus(Context context);

    /**
     * {@inheritDoc} For this class, the file name is derived from the url
     */
    @Override
    public final String getFileName() {
        // Equal urls map to one file name and share one file.
        return Md5Util.md5Hex(this.url);
    }

    /** {@inheritDoc} */
    @Override
    public final void restore(final Map map) {
        // "result" and "lastTimeLoadedFromProvider" must both be present, or parsing throws
        // NumberFormatException.
        this.result = Integer.parseInt((String) map.get("result"));
        this.lastLoadTime = Long.parseLong((String) map.get("lastTimeLoadedFromProvider"));
        this.url = (String) map.get("url");
    }

    /** {@inheritDoc} */
    @Override
    public final Map toMap() {
        final Map result = new HashMap();
        result.put("result", String.valueOf(this.result));
        result.put("url", this.url);
        result.put("lastTimeLoadedFromProvider", String.valueOf(lastLoadTime));
        return result;
    }

    /**
     * Checks the local copy and loads from the provider when it is missing or has expired.
     */
    @Override
    public final int load(final Context context, final ProgressCallback callback) {
        int result = getLocalStatus(context);
        final int localStatus = result;
        // 268435456 is 0x10000000, so this holds when that bit is set and 0x01000000 is clear.
        if ((result & 0x11000000) == 268435456) {
            // if not there, then we definitely need to load the remote as soon as we can
            result = loadRemote(context, callback);
            // lastLoadTime only moves when the remote result has the 0x01000000-only pattern.
            if ((result & 0x11000000) == 16777216) {
                lastLoadTime = System.currentTimeMillis();
            }

            // if invalidation is set for the file, but there is at least a local version
        } else if (result == 256) {
            // Exactly 256 means a local copy exists. If the remote result lacks the
            // 0x01000000-only pattern, the local status is returned instead.
            LoggerModule.getLogger().info(this.url + " has expired, force load from provider...");
            result = loadRemote(context, callback);
            if ((result & 0x11000000) == 16777216) {
                lastLoadTime = System.currentTimeMillis();
            } else {
                result = localStatus;
            }
        }
        // Any other local status is returned as is, with no remote call.
        return result;
    }

    private int loadRemote(final Context context, final ProgressCallback callback) {
        // When not connected, fetch is skipped and 268439824 is returned.
        return AppContainer.getInstance().getNetworkModule().getConnectionType().equals(ConnectionType.CONNECTED) ? fetch(context, callback) : 268439824;
    }

    protected abstract int fetch(Context context, ProgressCallback callback);

    /**
     * Always reports success without reading anything.
     */
    @Override
    public final boolean read(final Context context) {
        return true;
    }

    @Override
    public final int getAttempts() {
        return attempts;
    }

    @Override
    public final void incrementAttempts() {
        attempts++;
    }
}
