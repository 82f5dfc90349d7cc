/*
 * Drives the application's background modules end to end under Robolectric: a test sets app.conf
 * values with Host.setProperty, starts the application again with restart(), usually opens the
 * main screen with launch(), then checks files in the files folder, the pings the back end
 * recorded for this test's device id, and static fields of the analytics and push classes. setUp
 * gets the back end from Host.backend() and picks a fresh device id; tearDown calls Host.reset,
 * ends airplane mode and clears the static fields again. Pings and sends happen in the background,
 * so checks poll with Host.idleUntil instead of asserting at once.
 */
package com.cyvotia.app510148.tracking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.CyvoTiaApplication;
import com.cyvotia.app510148.Host;
import com.cyvotia.app510148.R;
import com.cyvotia.app510148.activity.MainActivity;
import com.cyvotia.app510148.activity.SplashActivity;
import com.cyvotia.app510148.callback.ProgressCallback;
import com.cyvotia.app510148.logging.ErrorReporter;
import com.cyvotia.app510148.session.NewDownload;
import com.cyvotia.app510148.session.Session;
import com.cyvotia.app510148.session.SessionFileFilter;
import com.cyvotia.app510148.session.SessionQueue;
import com.cyvotia.app510148.session.SessionType;
import com.flurry.android.FlurryAgent;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

/**
 * The background services against the back end's stand-in: live config, usage pings, analytics and
 * push stand-ins, connectivity. Flags are set on the app.conf values as loaded (Host.setProperty).
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private Application app;
    /** The device id of this test's starts, so the stand-in's pings can be told apart. */
    private String udid;

    @Before
    public void setUp() throws Exception {
        Host.backend();
        app = RuntimeEnvironment.getApplication();
        // nanoTime gives each test its own id, so pings() can pick this test's pings out of
        // everything the back end has recorded, which nothing in this class clears.
        udid = "dev" + System.nanoTime();
        // Cleared in setUp as well, so values left by anything that ran before this class cannot
        // leak into the first test.
        clearStandIns();
    }

    @After
    public void tearDown() {
        Host.reset();
        ShadowSettings.setAirplaneMode(false);
        clearStandIns();
    }

    /**
     * The counters, lists and references of these classes are static and would otherwise carry
     * over from one test to the next.
     */
    private static void clearStandIns() {
        FlurryAgent.sessionsOpened = FlurryAgent.sessionsClosed = 0;
        FlurryAgent.apiKey = null;
        FlurryAgent.events.clear();
        FlurryAgent.lastEventParams = null;
        FlurryAgent.errors.clear();
        Crittercism.context = null;
        Crittercism.metadata = null;
        UAirship.application = null;
        UAirship.options = null;
        PushManager.pushEnabled = false;
    }

    /** A new start of the process: the modules end and the application starts again. */
    private void restart() {
        // Destroying the modules first ends what the previous start set up (the location test
        // shows destroy unregisters listeners); the device id is set before onCreate so the new
        // start's pings carry it as udid.
        AppContainer.getInstance().destroy(app);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(udid);
        ((CyvoTiaApplication) app).onCreate();
    }

    /** Starts the launcher and the main screen it asks for. */
    private ActivityController<MainActivity> launch() throws Exception {
        // setup() takes the splash screen through create, start and resume; the next started
        // activity is then polled for up to 15 seconds, since it may not be requested at once.
        Robolectric.buildActivity(SplashActivity.class).setup();
        final Intent[] next = new Intent[1];
        assertTrue(Host.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 15000));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // The main screen is built from the very intent the splash screen sent, so any extras on
        // it reach MainActivity.
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup();
    }

    /** The pings of this test's device under the given root. */
    private List<String> pings(String root) throws Exception {
        List<String> mine = new ArrayList<String>();
        for (String ping : Host.backend().getPings()) {
            // The trailing & makes the match exact: with udid dev12, a ping carrying udid=dev123&
            // is not counted.
            if (ping.startsWith(root) && ping.contains("udid=" + udid + "&")) {
                mine.add(ping);
            }
        }
        return mine;
    }

    /** Waits until no session file waits in the files folder, i.e. every session was sent. */
    private void awaitSessionsSent() throws Exception {
        assertTrue(Host.idleUntil(() -> app.getFilesDir().listFiles(new SessionFileFilter()).length == 0, 10000));
    }

    /** Keeps a copy of the bundled config as the live config's kept copy, aged as given. */
    private File keepConfig(String displayName, String airshipKey, long ageMillis) throws Exception {
        // The \\A delimiter makes next() return the whole asset in one piece, so the bundled
        // config.json is parsed as read.
        JSONObject json = new JSONObject(new Scanner(app.getAssets().open("config.json"), "UTF-8").useDelimiter("\\A").next());
        // Key and secret get the same value; the push test reads both back from UAirship.options.
        json.getJSONObject("application").put("display_name", displayName)
                .put("urbanairship_app_key", airshipKey).put("urbanairship_app_secret", airshipKey);
        File kept = new File(app.getFilesDir(), "config.json");
        FileOutputStream out = new FileOutputStream(kept);
        out.write(json.toString().getBytes("UTF-8"));
        out.close();
        // Backdating the modification time is how the age is set, since the app judges the kept
        // copy's age from it; the assert fails the test if the file system refuses.
        assertTrue(kept.setLastModified(System.currentTimeMillis() - ageMillis));
        return kept;
    }

    /** Whether the app logged a message containing the text. */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CyvoTia")) {
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static String displayName() {
        // The display name tells which config the last start loaded: Kept for the kept copy,
        // CyvoTia Sample (live) for a fetched one, CyvoTia Sample for the bundled one.
        return AppContainer.getInstance().getConfig().getConfig().getDisplayName();
    }

    @Test
    public void liveConfigIsFetchedFromTheBackEndAndKept() throws Exception {
        Host.setProperty("config.live.enabled", "true");
        restart();
        MainActivity main = launch().get();

        // The title shows the fetched config's display name rather than the bundled CyvoTia
        // Sample.
        assertEquals("CyvoTia Sample (live)", ((TextView) main.findViewById(R.id.titletext)).getText().toString());
        String kept = new Scanner(new File(app.getFilesDir(), "config.json"), "UTF-8").useDelimiter("\\A").next();
        assertTrue(kept, kept.contains("CyvoTia Sample (live)"));
    }

    @Test
    public void configMaxLifeDecidesBetweenKeptCopyFetchAndBundledConfig() throws Exception {
        Host.setProperty("config.live.enabled", "true");
        // The asserts treat 60 as minutes: a copy 50 minutes old is used as is, one 70 minutes old
        // is fetched again.
        Host.setProperty("config.max.life", "60");
        File kept = keepConfig("Kept", "", 50 * 60 * 1000L);
        // Kept to show below that reading the copy leaves its modification time alone.
        long keptAt = kept.lastModified();
        restart();
        assertEquals("Kept", displayName());
        // using the kept copy does not make it younger
        assertEquals(keptAt, kept.lastModified());

        keepConfig("Kept", "", 70 * 60 * 1000L);
        restart();
        assertEquals("CyvoTia Sample (live)", displayName());
        // A fetch rewrites the kept file, so its modification time now lies within the last
        // minute.
        assertTrue(System.currentTimeMillis() - kept.lastModified() < 60000);

        // -1 always fetches, however young the kept copy
        Host.setProperty("config.max.life", "-1");
        keepConfig("Kept", "", 0);
        restart();
        assertEquals("CyvoTia Sample (live)", displayName());

        // a failed fetch falls back to the bundled config and keeps nothing in its place
        Host.setProperty("config.url.root", "/missing/");
        keepConfig("Kept", "", 60000);
        long before = kept.lastModified();
        restart();
        assertEquals("CyvoTia Sample", displayName());
        assertEquals(before, kept.lastModified());
    }

    @Test
    public void firstStartPingsNewDownloadAndEachStartASession() throws Exception {
        restart();
        launch();
        awaitSessionsSent();
        // Both counts are polled together because the pings are sent in the background and may
        // arrive after the session files are gone.
        assertTrue(Host.idleUntil(() -> pings("/ping/download/").size() == 1 && pings("/ping/session/").size() == 1, 10000));
        // The session ping's query carries app, build and k in that order, app and build both
        // 510148.
        assertTrue(pings("/ping/session/").get(0).contains("&app=510148&build=510148&k="));
        // flurry is off in the shipped app.conf
        assertEquals(0, FlurryAgent.sessionsOpened);

        restart();
        launch();
        awaitSessionsSent();
        // A second start adds a session ping but no second download ping, so the download's sent
        // state outlives the restart.
        assertEquals(2, pings("/ping/session/").size());
        assertEquals(1, pings("/ping/download/").size());
    }

    @Test
    public void resumesWithinTenSecondsSendOneSession() throws Exception {
        restart();
        ActivityController<MainActivity> main = launch();
        // Each resume follows its pause at once, inside the ten seconds the test name gives, so no
        // new session is opened and only one session ping goes out.
        main.pause().resume().pause().resume();
        awaitSessionsSent();
        assertEquals(1, pings("/ping/session/").size());
    }

    @Test
    public void unsentSessionIsKeptAndSentOnTheNextStart() throws Exception {
        // With sending failing under /missing/, the session is written to a file and the app logs
        // that it is queued.
        Host.setProperty("session.url.root", "/missing/");
        restart();
        launch();
        assertTrue(Host.idleUntil(() -> logged("Session will be queued"), 10000));
        // Exactly one file: the session of the start whose send failed.
        assertEquals(1, app.getFilesDir().listFiles(new SessionFileFilter()).length);

        // with more kept from earlier runs, the main screen's start and first resume (none of its
        // other work in between) both restore them while they are on their way
        for (int i = 0; i < 5; i++) {
            // Five more session files as earlier runs would leave them, each with its own id open0
            // to open4.
            new Session("open" + i, SessionType.OPEN).write(app);
        }
        Host.setProperty("session.url.root", "/ping/session/");
        restart();
        // Called directly right after restart's onCreate, so init and resume both restore the
        // queue while sessions from the first restore may still be on their way; the count below
        // shows none goes out twice.
        AppContainer.getInstance().init(app);
        AppContainer.getInstance().resume(app);
        awaitSessionsSent();
        // each kept session once, and the new start's
        assertEquals(7, pings("/ping/session/").size());
    }

    @Test
    public void sessionFilesRoundTripAndBadFilesAreSkipped() throws Exception {
        Session open = new Session(SessionType.OPEN);
        open.start();
        open.write(app);
        new NewDownload().write(app);
        // A malformed file, one line with no separator, that restore has to skip instead of
        // failing on.
        FileOutputStream bad = app.openFileOutput("session_bad", 0);
        bad.write("no separator\n".getBytes());
        bad.close();

        SessionQueue queue = new SessionQueue();
        queue.restore(app);
        Session restored = queue.dequeue();
        assertEquals(SessionType.OPEN, restored.getType());
        assertEquals(open.getStartTime(), restored.getStartTime());
        // Neither the NewDownload file nor the malformed one came back as a queued session; only
        // the OPEN one did.
        assertTrue(queue.isEmpty());

        // the download's sent marker survives a read back
        new NewDownload().delete(app);
        // A new instance reads the stored state, so isPending reflects the file, not what the
        // instance that deleted it holds.
        NewDownload download = new NewDownload();
        download.read(app);
        assertFalse(download.isPending());
    }

    @Test
    public void locationUpdatesEndWhenTheModuleIsDestroyed() throws Exception {
        LocationModule module = new LocationModule();
        module.init(app);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // The module itself is the registered listener, so destroy must unregister that same
        // object.
        assertTrue(locations.getLocationUpdateListeners().contains(module));
        module.destroy(app);
        assertFalse(locations.getLocationUpdateListeners().contains(module));
    }

    @Test
    public void flurrySessionsFollowResumeAndPauseAndErrorsReachFlurry() throws Exception {
        // Flurry is off in the shipped app.conf, so it is switched on here together with an id.
        Host.setProperty("flurry.enabled", "true");
        Host.setProperty("flurry.id", "FLURRY-KEY");
        restart();
        ActivityController<MainActivity> main = launch();

        // Opening the main screen opens exactly one session, and the configured flurry.id is what
        // it passes as the API key.
        assertEquals(1, FlurryAgent.sessionsOpened);
        assertEquals("FLURRY-KEY", FlurryAgent.apiKey);
        assertTrue(FlurryAgent.events.contains("SESSION"));
        assertEquals("510148", FlurryAgent.lastEventParams.get("APP_ID"));
        // In this setup Crittercism also gets the application and metadata from the config: the
        // app id and the bundled display name.
        assertSame(app, Crittercism.context);
        assertEquals("510148", Crittercism.metadata.getString("APP_ID"));
        assertEquals("CyvoTia Sample", Crittercism.metadata.getString("Display name"));

        ErrorReporter.report(new IllegalStateException("boom"));
        // While a session is open, ErrorReporter forwards the exception as simple class name,
        // colon, message.
        assertTrue(FlurryAgent.errors.contains("IllegalStateException: boom"));

        // Pausing the main screen closes the one Flurry session.
        main.pause();
        assertEquals(1, FlurryAgent.sessionsClosed);
        // with no session open errors are not sent
        ErrorReporter.report(new IllegalStateException("later"));
        assertEquals(1, FlurryAgent.errors.size());
    }

    @Test
    public void pushTakesOffOnlyWithAirshipKeys() throws Exception {
        // The bundled config has no push keys, so the first start leaves UAirship untouched, push
        // off, and logs that none was found.
        restart();
        assertNull(UAirship.application);
        assertFalse(PushManager.pushEnabled);
        assertTrue(logged("No key or secret found"));

        Host.setProperty("config.live.enabled", "true");
        Host.setProperty("config.max.life", "60");
        // Age 0 under a max life of 60 makes the start use the kept copy, whose key and secret
        // both become UA-KEY on UAirship.options.
        keepConfig("Kept", "UA-KEY", 0);
        restart();
        assertSame(app, UAirship.application);
        assertEquals("UA-KEY", UAirship.options.productionAppKey);
        assertEquals("UA-KEY", UAirship.options.productionAppSecret);
        assertTrue(PushManager.pushEnabled);
    }

    @Test
    public void airplaneModeBroadcastSetsConnectionTypeAndSkipsRemoteLoads() throws Exception {
        restart();
        launch();
        NetworkModule network = AppContainer.getInstance().getNetworkModule();
        // Before any broadcast the network module reports CONNECTED.
        assertEquals(ConnectionType.CONNECTED, network.getConnectionType());

        ShadowSettings.setAirplaneMode(true);
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        // An always-true condition with no timeout serves only to let queued work, the broadcast
        // among it, run before the check.
        Host.idleUntil(() -> true, 0);
        assertEquals(ConnectionType.AIRPLANE_MODE, network.getConnectionType());
        // The same URL gives a different result code with airplane mode on than after it ends; the
        // test pins both codes.
        assertEquals(268439824, loadImage("http://localhost:8510/images/yellow.png"));

        ShadowSettings.setAirplaneMode(false);
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        Host.idleUntil(() -> true, 0);
        assertEquals(ConnectionType.CONNECTED, network.getConnectionType());
        assertEquals(16777217, loadImage("http://localhost:8510/images/yellow.png"));
    }

    /** Loads an image through the app's image cache and returns the load's result. */
    private static int loadImage(String url) throws Exception {
        // An array element so the anonymous callback can set the result; it stays null on error,
        // so a failed load ends in the 10-second wait's assertion.
        final Integer[] result = new Integer[1];
        AppContainer.getInstance().getImageModule().getImageCache().load(url, new ProgressCallback() {
            @Override
            public void onComplete(Object item, Integer code) {
                result[0] = code;
            }

            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onError(Exception e, Integer code) {
            }

            @Override
            public void onProgress(Object item, Integer code) {
            }
        });
        assertTrue(Host.idleUntil(() -> result[0] != null, 10000));
        return result[0];
    }
}
