/*
 * Shared test plumbing that runs the app the way the system would. One BackendServer is started
 * lazily and kept for the whole JVM. Config changes made through setProperty are recorded so that
 * reset can restore them along with the app's modules. idleUntil and follow turn Robolectric's
 * paused main looper into polling loops with a deadline. Outcome, closedPort and plainTextPort
 * give tests a listener to wait on and local ports that fail in set ways. Tests that change
 * properties or start modules should call reset afterwards, or the next test inherits that state.
 */
package com.cyvotia.app510148;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import backend.BackendServer;

import com.cyvotia.app510148.config.AppProperties;
import com.cyvotia.app510148.feed.parse.FeedParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part for tests and the launcher: the back end's stand-in on the port the shipped
 * config names, starting the activities that the app asks for, and idling the main looper.
 */
public final class Host {
    public static final int PORT = 8510;
    private static BackendServer server;
    /**
     * Maps each key changed since the last reset to the value it had before its first change; a
     * null value means the key was absent.
     */
    private static final Map<String, String> shippedProperties = new HashMap<String, String>();

    private Host() {
    }

    /** The back end's stand-in, started once per test JVM. */
    public static synchronized BackendServer backend() throws Exception {
        if (server == null) {
            // The server serves files from this folder relative to the working directory, so tests
            // must run from the project root.
            server = new BackendServer(PORT, new File("stubs/server/data"));
            server.start();
        }
        return server;
    }

    /** Ends the app's modules so that the next test starts the app anew. */
    public static void reset() {
        // DatabaseModule reports itself disabled and destroy() passes it by: end it first, as MainActivity.onDestroy does.
        try {
            AppContainer.getInstance().getDatabaseModule().destroy(RuntimeEnvironment.getApplication());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // Runs only after the database module has been ended by hand, which the line above does.
        AppContainer.getInstance().destroy(RuntimeEnvironment.getApplication());
        if (server != null) {
            // Overrides are cleared but the server keeps running, since it is shared across tests.
            server.clearOverrides();
        }
        try {
            // Restoring goes through setProperty, which does not record these keys again because
            // they are already in the map; a null original removes the key.
            for (Map.Entry<String, String> e : shippedProperties.entrySet()) {
                setProperty(e.getKey(), e.getValue());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Cleared last, so the next test records fresh originals.
        shippedProperties.clear();
    }

    /** Sets an app.conf value as loaded into AppProperties (null removes it); reset() puts the shipped value back. */
    public static void setProperty(String key, String value) throws Exception {
        // Loaded first so that the field read below holds the real config rather than an empty
        // set.
        AppProperties.getInstance().load(RuntimeEnvironment.getApplication());
        // Reaches AppProperties' private properties field by reflection and edits the live
        // instance the app reads from.
        Field field = AppProperties.class.getDeclaredField("properties");
        field.setAccessible(true);
        Properties properties = (Properties) field.get(AppProperties.getInstance());
        // Only the first change of a key is recorded, so setting it twice still restores the
        // shipped value: key=a, then b, then c leaves the map at the value before a.
        if (!shippedProperties.containsKey(key)) {
            shippedProperties.put(key, properties.getProperty(key));
        }
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
    }

    /** The entries of the stand-in's sample news feed, as the app's parser reads them. */
    public static List newsEntries() throws Exception {
        InputStream in = new FileInputStream("stubs/server/data/feeds/news.rss");
        try {
            // Parsed with the same feed URL the app uses for this file, so entries compare equal
            // to what the app stores.
            return new FeedParser().parse("http://localhost:" + PORT + "/feeds/news.rss", in).getEntries();
        } finally {
            in.close();
        }
    }

    /** Records a task's outcome: 0 for onReady, else the error code; -1 while none came. */
    public static final class Outcome implements StatusListener {
        /**
         * Volatile because the listener may be called on a worker thread while await polls on the
         * test thread; -1 means no outcome yet.
         */
        volatile int code = -1;

        public void onReady() {
            code = 0;
        }

        public void onError(int errorCode) {
            code = errorCode;
        }

        /** Idles until the outcome comes and returns it. */
        public int await() throws Exception {
            // Fails with an assertion rather than returning -1, so a caller always gets a real
            // outcome.
            if (!idleUntil(() -> code != -1, 15000)) {
                throw new AssertionError("no outcome");
            }
            return code;
        }
    }

    /** Runs the main looper and background work until the condition holds or the time is up. */
    public static boolean idleUntil(Callable<Boolean> condition, long millis) throws Exception {
        // Wall-clock deadline, because the looper clock does not move while idling.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Robolectric's main looper is paused, so posted callbacks only run when idled here.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            // Sleeps so that real background threads get time to post results.
            Thread.sleep(20);
        }
        // One last idle and check after the deadline, so a result posted during the final sleep
        // still counts.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.call();
    }

    /** Starts the next activity that the app asked for, as the system would, or returns null. */
    @SuppressWarnings("unchecked")
    public static Activity startNext() throws Exception {
        // getNextStartedActivity removes the intent from the queue, so each start request is
        // handled once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // The target class is loaded by name from the intent's component; an implicit intent with
        // no component would fail here.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start and resume, and the intent keeps its extras.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts activities as the app asks for them until one of the given type is up. */
    public static <T extends Activity> T follow(Class<T> type, long millis) throws Exception {
        // Holds the last started activity of another type only for the failure message.
        final Activity[] last = new Activity[1];
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Activity next = startNext();
            if (next != null) {
                last[0] = next;
                if (type.isInstance(next)) {
                    return type.cast(next);
                }
            }
            Thread.sleep(20);
        }
        // Reached only when the time runs out without an activity of the asked type.
        throw new AssertionError("no " + type.getSimpleName() + " started; last: " + last[0]);
    }

    /** A localhost port that nothing listens on (a network failure). */
    public static int closedPort() throws Exception {
        // Port 0 lets the system pick a free port; closing the socket at once leaves nothing
        // listening, so a connect is refused.
        final java.net.ServerSocket socket = new java.net.ServerSocket(0);
        final int port = socket.getLocalPort();
        socket.close();
        return port;
    }

    /** A localhost port that answers one connection's TLS hello with plain text (an SSL failure). */
    public static int plainTextPort() throws Exception {
        final java.net.ServerSocket server = new java.net.ServerSocket(0);
        new Thread(() -> {
            // Try-with-resources closes the server socket along with the accepted one, so only one
            // connection is ever answered.
            try (java.net.ServerSocket ss = server; java.net.Socket socket = ss.accept()) {
                // Reads the client's opening bytes so that the plain-text reply comes after the
                // handshake began, which the TLS client cannot parse.
                socket.getInputStream().read(new byte[4096]);
                socket.getOutputStream().write("HTTP/1.0 400 Bad Request\r\n\r\n".getBytes("US-ASCII"));
            } catch (Exception ignored) {
            }
        }).start();
        return server.getLocalPort();
    }
}
