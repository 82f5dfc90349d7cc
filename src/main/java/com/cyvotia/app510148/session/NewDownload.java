/*
 * A download session saved under the fixed name "download". It stays pending until delete marks it
 * sent.
 */
package com.cyvotia.app510148.session;

import android.content.Context;

import java.io.IOException;

public class NewDownload extends Session {

    public NewDownload() {
        super("download", SessionType.DOWNLOAD);
    }

    @Override
    public final boolean isPending() {
        return !this.attributes.containsKey("sent");
    }

    @Override
    public final boolean delete(final Context context) throws IOException {
        // Instead of removing anything, delete records the sent flag, persists it through write
        // and reports false.
        this.attributes.put("sent", "true");
        write(context);
        return false;
    }
}
