/*
 * Boots the app with Host's back end before each test and drives the image module's cache
 * directly. load() queues a request with one shared ProgressCallback, waits for onComplete to bump
 * a counter and then returns the resulting ImageCacheRef. Tests shorten the TTL, set byte and
 * entry limits and restart the reaper to check eviction, count attempts on a missing image, and
 * build HttpDownloader, UrlDownloader and FallbackDownloader by hand to compare the status codes
 * they return. tearDown stops the cache before resetting Host.
 */
package com.cyvotia.app510148.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.Host;
import com.cyvotia.app510148.activity.MainActivity;
import com.cyvotia.app510148.activity.SplashActivity;
import com.cyvotia.app510148.callback.MessageCallback;
import com.cyvotia.app510148.callback.ProgressCallback;
import com.cyvotia.app510148.download.DownloadResult;
import com.cyvotia.app510148.download.Downloader;
import com.cyvotia.app510148.download.FallbackDownloader;
import com.cyvotia.app510148.download.HttpDownloader;
import com.cyvotia.app510148.download.UrlDownloader;
import com.cyvotia.app510148.image.cache.ImageCache;
import com.cyvotia.app510148.image.cache.ImageCacheRef;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules of the image module's cache (expiry, limits, retries) and the downloaders' fallback,
 * on the app as it starts, with the back end's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
    static final String IMAGES = "http://localhost:" + Host.PORT + "/images/";

    private MainActivity main;
    private ImageCache cache;
    /**
     * Counts onComplete calls; load() compares it with a snapshot to know its own request
     * finished.
     */
    private final AtomicInteger completed = new AtomicInteger();
    /**
     * Volatile so a status written by a callback on another thread is seen by the test thread.
     */
    private volatile int lastStatus;
    private final ProgressCallback callback = new ProgressCallback() {
        public void onMessage(String message) {
        }

        public void onError(Exception exception, Integer status) {
        }

        public void onProgress(Object item, Integer status) {
        }

        // Only onComplete is counted, and it fires for failed loads too, as the missing-image test
        // relies on.
        public void onComplete(Object item, Integer status) {
            lastStatus = status;
            completed.incrementAndGet();
        }
    };

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Robolectric.buildActivity(SplashActivity.class).setup();
        main = Host.follow(MainActivity.class, 15000);
        cache = AppContainer.getInstance().getImageModule().getImageCache();
    }

    @After
    public void tearDown() {
        // The cache is stopped before Host.reset; the limits test also stops and restarts it with
        // its own reap cycle.
        cache.stop();
        Host.reset();
    }

    /** Loads the image through the cache as the adapters do and waits for its result. */
    private ImageCacheRef load(String url) throws Exception {
        // The snapshot is taken before queueing, so a completion from an earlier load cannot end
        // this wait.
        final int before = completed.get();
        cache.load(url, callback);
        assertTrue(Host.idleUntil(() -> completed.get() > before, 10000));
        return (ImageCacheRef) cache.get(url);
    }

    private static boolean stored(Context context, ImageCacheRef ref) {
        // True if either the full file or the "_thumb" file exists, so false means both are gone.
        return ref.getFile(context).exists() || new File(ref.getFile(context).getPath() + "_thumb").exists();
    }

    @Test
    public void expiredEntryIsDroppedWithItsFiles() throws Exception {
        // A 500 ms TTL with the 700 ms sleep below means the entry has expired when get is called,
        // which then hands out a fresh, unloaded ref and removes the old files.
        cache.setDefaultTtl(500);
        ImageCacheRef red = load(IMAGES + "red.png");
        assertTrue(red.isLoaded());
        assertTrue(stored(main, red));

        Thread.sleep(700);
        ImageCacheRef again = (ImageCacheRef) cache.get(IMAGES + "red.png");
        assertNotSame(red, again);
        assertFalse(again.isLoaded());
        assertFalse(stored(main, red));
    }

    @Test
    public void limitsEvictTheLeastRecentlyUsed() throws Exception {
        ImageCacheRef red = load(IMAGES + "red.png");
        ImageCacheRef green = load(IMAGES + "green.png");
        ImageCacheRef blue = load(IMAGES + "blue.png");
        // Touching red makes it more recent than green, leaving green as the entry used longest
        // ago.
        cache.get(IMAGES + "red.png");
        // Over the byte limit the reaper drops green, the entry used longest ago, with its files.
        cache.setMaxCapacityBytes(red.getSize(main) + blue.getSize(main));
        cache.stop();
        // The reaper is stopped and started again so it runs with the 50 ms cycle.
        cache.setReapCycle(50);
        cache.start();
        assertTrue(Host.idleUntil(() -> !cache.getKeys().contains(IMAGES + "green.png"), 5000));
        assertFalse(stored(main, green));
        assertTrue(red.isLoaded() && stored(main, red) && stored(main, blue));

        // Over the entry limit a put drops the oldest at once.
        cache.stop();
        // With a limit of one entry and red and blue still present, getting yellow adds an entry
        // and both older ones are dropped with their files.
        cache.setMaxCapacity(1);
        cache.get(IMAGES + "yellow.png");
        assertEquals(1, cache.getKeys().size());
        assertFalse(stored(main, red) || stored(main, blue));
    }

    @Test
    public void failedImageIsTriedAtMostMaxAttemptsTimes() throws Exception {
        String missing = IMAGES + "missing.png";
        // app.conf: image.cache.maxAttempts=5
        for (int i = 1; i <= 5; i++) {
            // Each load of the missing image adds one attempt, so the ith load reports i attempts
            // and stays unloaded.
            ImageCacheRef ref = load(missing);
            assertEquals(i, ref.getAttempts());
            assertFalse(ref.isLoaded());
        }
        int before = completed.get();
        // The sixth call completes before returning, so the counter is already one higher on the
        // next line and the attempt count stays at 5.
        cache.load(missing, callback);
        // Past the limit the failure is reported at once, nothing is queued.
        assertEquals(before + 1, completed.get());
        assertEquals(((ImageCacheRef) cache.get(missing)).getResult(), lastStatus);
        assertEquals(5, ((ImageCacheRef) cache.get(missing)).getAttempts());
    }

    @Test
    public void downloaderFallsBackUnlessTheImageIsTooLarge() throws Exception {
        // A file URL is beyond the HTTP client; the URL downloader behind it fetches the image.
        File yellow = new File("stubs/server/data/images/yellow.png").getAbsoluteFile();
        // A file: URI to the image under the stubs directory; the loaded picture is 64 pixels
        // wide.
        ImageCacheRef local = load(yellow.toURI().toString());
        assertTrue(local.isLoaded());
        assertEquals(64, local.getDimensions().first);

        final AtomicInteger fallbacks = new AtomicInteger();
        // Records every call and always returns the same status, so the test can see whether
        // FallbackDownloader handed over to it.
        Downloader counting = new DownloadOnly() {
            public int download(String url, OutputStream out, MessageCallback listener) {
                fallbacks.incrementAndGet();
                return 268435457;
            }

        };
        HttpDownloader http = new HttpDownloader(main);
        http.open(main);
        // With a 100-byte cap, red.png yields 268439568 from the HTTP downloader and the fallback
        // is never called, while missing.png's failure is handed over once.
        http.setMaxBytes(100);
        FallbackDownloader downloader = new FallbackDownloader(http, counting);
        assertEquals(268439568, downloader.download(IMAGES + "red.png", new ByteArrayOutputStream(), null));
        assertEquals(0, fallbacks.get());
        assertEquals(268435457, downloader.download(IMAGES + "missing.png", new ByteArrayOutputStream(), null));
        assertEquals(1, fallbacks.get());
    }

    @Test
    public void fallbackStartsOverAfterAPartialDownload() throws Exception {
        // Writes three bytes and then returns a status that makes FallbackDownloader try the HTTP
        // downloader next.
        Downloader broken = new DownloadOnly() {
            public int download(String url, OutputStream out, MessageCallback listener) {
                // The connection drops after the first bytes.
                ((ByteArrayOutputStream) out).write(new byte[] {1, 2, 3}, 0, 3);
                return 268435473;
            }

        };
        HttpDownloader http = new HttpDownloader(main);
        http.open(main);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertEquals(16777217, new FallbackDownloader(broken, http).download(IMAGES + "red.png", out, null));
        // The output holds exactly the file's bytes, so the three bytes from the broken attempt
        // were discarded before the retry wrote.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/images/red.png").toPath()), out.toByteArray());
    }

    @Test
    public void badUrlAndSilentServerReportTheirStatus() throws Exception {
        HttpDownloader http = new HttpDownloader(main);
        http.open(main);
        // A URL with a space in its path returns its own status from fetch.
        assertEquals(268439553, http.fetch(IMAGES + "red sea.png", null).status);

        // The server takes the connection and never answers; the read timeout is shortened.
        final ServerSocket silent = new ServerSocket(0);
        final UrlDownloader url = new UrlDownloader(main);
        // The private socketTimeout is set to 500 ms by reflection, so the read gives up well
        // inside the 10-second limit on the future.
        Field timeout = UrlDownloader.class.getDeclaredField("socketTimeout");
        timeout.setAccessible(true);
        timeout.setInt(url, 500);
        try {
            assertEquals(268439552, CompletableFuture.supplyAsync(() -> url.fetch("http://localhost:" + silent.getLocalPort() + "/feed", null)).get(10, TimeUnit.SECONDS).status);
        } finally {
            // Closed in finally, so the port is released even when the assertion fails.
            silent.close();
        }
    }

    /** A downloader that only downloads; each test says how. */
    private abstract static class DownloadOnly implements Downloader {
        /**
         * Returns null; these tests only call download through FallbackDownloader.
         */
        public DownloadResult fetch(String url, MessageCallback listener) {
            return null;
        }

        public void open(Context context) {
        }

        public void close(Context context) {
        }
    }
}
