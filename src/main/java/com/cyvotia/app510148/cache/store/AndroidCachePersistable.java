/*
 * Keeps a cache entry in a file under the storage sink's cache directory, named by the subclass's
 * getFileName. FilePersistable's read and write reach that file through openInput and openOutput.
 * writeState and readState wrap those calls so that any exception is reported and turned into
 * false. release and getSize work on the same File, which is built on first use.
 */
package com.cyvotia.app510148.cache.store;

import android.content.Context;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.cache.CacheRequest;
import com.cyvotia.app510148.logging.ErrorReporter;
import com.cyvotia.app510148.tracking.LoggerModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AndroidCachePersistable extends FilePersistable implements CacheRequest {
    private File file;

    /**
     * @return the name of the file in the cache directory.
     */
    public abstract String getFileName();

    public final File getFile(final Context context) {
        // The File is built once and kept, so later changes to getFileName's result or to the
        // cache path are not picked up.
        if (file == null) {
            file = new File(AppContainer.getInstance().getStorage().getSink().getCachePath(context).getAbsolutePath() + System.getProperty("file.separator") + getFileName());
        }
        return file;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final long getSize(final Context context) {
        final File f = getFile(context);
        // A missing file counts as size zero.
        return f != null && f.exists() ? f.length() : 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean release(final Context context, final boolean force) {
        final File f;

        // The file is only deleted when forced. The result is that of delete(), or true when
        // nothing needed deleting.
        if (force) {
            f = getFile(context);
            if (f != null && f.exists()) {
                LoggerModule.getLogger().debug("Deleting file " + f.getAbsolutePath() +
                        " in onRemove()");
                return f.delete();
            }
        }

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean writeState(final Context context) {
        boolean result;

        try {
            result = write(context);
        } catch (final Exception e) {
            ErrorReporter.report(e);
            result = false;
        }

        return result;
    }

    @Override
    public final boolean readState(final Context context) {
        boolean result;

        try {
            result = read(context);
        } catch (final Exception e) {
            ErrorReporter.report(e);
            result = false;
        }

        return result;
    }

    @Override
    protected final OutputStream openOutput(final Context context) throws FileNotFoundException {
        // FileOutputStream truncates an existing file, so each write replaces the whole file, and
        // it throws FileNotFoundException when the file cannot be opened.
        return new FileOutputStream(getFile(context));
    }

    @Override
    protected final InputStream openInput(final Context context) throws FileNotFoundException {
        // Throws FileNotFoundException when the file does not exist; through FilePersistable's
        // read, readState reports this and returns false.
        return new FileInputStream(getFile(context));
    }


}
