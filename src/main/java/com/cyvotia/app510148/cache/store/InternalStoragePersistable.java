package com.cyvotia.app510148.cache.store;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File in the app's private files directory, named by prefix plus fileName with no separator
 * added in between.
 */
public abstract class InternalStoragePersistable extends FilePersistable {

    private String prefix = "";
    private String fileName;
    private File file;

    public InternalStoragePersistable(final String fileName) {
        this.fileName = fileName;
    }

    public InternalStoragePersistable(final String fileName, final String prefix) {
        // prefix is prepended as is to the file's name (Session passes "session_"):
        // openFileOutput and openFileInput take no path separator.
        this.prefix = prefix;
        this.fileName = fileName;
    }

    @Override
    protected final OutputStream openOutput(final Context context) throws FileNotFoundException {
        // Context.MODE_PRIVATE replaces any existing file.
        return context.openFileOutput(prefix + fileName, Context.MODE_PRIVATE);
    }

    @Override
    protected final InputStream openInput(final Context context) throws FileNotFoundException {
        return context.openFileInput(prefix + fileName);
    }

    /**
     * Returns false when the file did not exist.
     */
    public boolean delete(final Context context) throws IOException {
        boolean result = false;
        final File fileObj = getFile(context);
        if (fileObj.exists()) {
            result = fileObj.delete();
        }

        return result;
    }

    private File getFile(final Context context) {
        if (file == null) {
            file = new File(context.getFilesDir().getAbsolutePath() + System.getProperty("file.separator") + prefix + fileName);
        }
        return file;
    }

    public final boolean exists(final Context context) {
        return getFile(context).exists();
    }
}
