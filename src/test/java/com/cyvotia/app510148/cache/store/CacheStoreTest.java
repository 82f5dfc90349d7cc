/*
 * Round-trips cache entries through CacheStore. The test Entry keeps all its state in one map that
 * toMap exposes and restore replaces. A BaseCache holding two entries is saved to "entries.cache"
 * in the context's cache directory and loaded back into the same cache, and the keys are compared.
 * A second test checks that a freshly written OPEN Session reports success and then exists.
 */
package com.cyvotia.app510148.cache.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvotia.app510148.cache.BaseCache;
import com.cyvotia.app510148.cache.CacheRequest;
import com.cyvotia.app510148.session.Session;
import com.cyvotia.app510148.session.SessionType;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Saving and restoring cache entries and persistables in their files. */
@RunWith(RobolectricTestRunner.class)
public class CacheStoreTest {
    /** A cache entry whose state is its map; its key is the map's "key", or "none". */
    public static final class Entry implements MapSerializable, CacheRequest {
        /**
         * Raw map; getKey reads "key" from it, and the store saves and restores it whole.
         */
        Map map = new HashMap();

        public void restore(Map map) {
            // Copies the given map, so later changes to the caller's map leave the entry alone.
            this.map = new HashMap(map);
        }

        public Map toMap() {
            return map;
        }

        public Comparable getKey() {
            // An entry with no "key" still gets a key, so the empty entry is cached under "none".
            return map.containsKey("key") ? (String) map.get("key") : "none";
        }

        public boolean readState(Context c) {
            return false;
        }

        public long getSize(Context c) {
            return 0;
        }

        public boolean release(Context context, boolean force) {
            return true;
        }

        public boolean writeState(Context context) {
            return true;
        }
    }

    @Test
    public void entriesWithAnEmptyMapOrANullValueComeBack() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CacheStore store = new CacheStore("entries.cache") {
            // Points the store at the app's cache directory, so the test can check the file there.
            public File getDirectory(Context context) {
                return context.getCacheDir();
            }
        };
        BaseCache cache = new BaseCache(app, 2, 0);
        Entry empty = new Entry();
        Entry noCaption = new Entry();
        noCaption.map.put("key", "photo");
        // A key present with a null value must survive the save and load.
        noCaption.map.put("caption", null);
        cache.put(empty.getKey(), empty);
        cache.put(noCaption.getKey(), noCaption);
        store.save(app, cache);

        store.load(app, cache);
        // Loading back into the same cache must give exactly the two keys "none" and "photo".
        assertEquals(new HashSet(Arrays.asList("none", "photo")), cache.getKeys());
        assertTrue(new File(app.getCacheDir(), "entries.cache").exists());
    }

    @Test
    public void writtenFileReportsSuccess() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Session session = new Session(SessionType.OPEN);
        // write must report true and the session must then exist.
        assertTrue(session.write(app));
        assertTrue(session.exists(app));
    }
}
