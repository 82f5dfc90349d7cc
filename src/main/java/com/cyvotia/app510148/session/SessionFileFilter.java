package com.cyvotia.app510148.session;

import java.io.File;
import java.io.FileFilter;

/**
 * Picks the persisted session files for SessionQueue.restore, leaving out the download session.
 */
public final class SessionFileFilter implements FileFilter {

    @Override
    public final boolean accept(final File f) {
        final String name = f.getName();
        // the persisted download session is not restored with the others
        return f.isFile() && name.startsWith("session_") && !name.equals("session_download");
    }
}
