/*
 * Drives the main screen end to end under Robolectric. Each test calls Host.backend() before any
 * activity is built, because building with setup() runs the lifecycle that starts the feed load.
 * Each test then waits with Host.idleUntil for the screen to settle before asserting. The helpers
 * read state only through views: titles() builds every row of the feed ListView from its adapter,
 * shown() checks which child the content ViewFlipper shows, and tapSection() clicks a drawer row.
 * So the assertions follow what a user would see. Host.reset() runs after every test, which undoes
 * the backend overrides and network changes a test made.
 */
package com.cyvotia.app510148.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.CyvoTiaApplication;
import com.cyvotia.app510148.Host;
import com.cyvotia.app510148.R;
import com.cyvotia.app510148.config.AppConfig;
import com.cyvotia.app510148.database.AppDatabaseHelper;
import com.cyvotia.app510148.feed.FeedLoader;
import com.cyvotia.app510148.feed.components.Entity;
import com.cyvotia.app510148.feed.components.Feed;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main screen's jobs, from the launcher or from MainActivity as the splash starts it, on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The primary module's URL, which the config must report; startMain waits for this feed's five
     * entries.
     */
    private static final String NEWS = "http://localhost:8510/feeds/news.rss";

    @After
    public void tearDown() {
        Host.reset();
    }

    /**
     * Returns only once the list holds the news feed's five rows, so callers can read any row at
     * once. If the count never reaches five, the assertion fails instead of handing back a
     * half-filled screen.
     */
    private static MainActivity startMain() throws Exception {
        Host.backend();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Host.idleUntil(() -> titles(main).size() == 5, 15000));
        return main;
    }

    /**
     * Each row is built through adapter.getView with no view to reuse, so rows not laid out on
     * screen are read as well. Before the first load the adapter is null and the result is an
     * empty list; the loop tests for null on every pass so idleUntil can poll this safely from the
     * start.
     */
    private static List<String> titles(MainActivity main) {
        ListView feed = (ListView) main.findViewById(R.id.feedview);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; feed.getAdapter() != null && i < feed.getAdapter().getCount(); i++) {
            titles.add(text(feed.getAdapter().getView(i, null, feed), R.id.entryTitle));
        }
        return titles;
    }

    /**
     * String.valueOf turns a null text into "null" rather than throwing; an id that is not a
     * TextView fails with a ClassCastException.
     */
    private static String text(View parent, int id) {
        return String.valueOf(((TextView) parent.findViewById(id)).getText());
    }

    /**
     * Searches from the decor view, so ids anywhere in the window, such as the title text, are
     * found.
     */
    private static String text(MainActivity main, int id) {
        return text(main.getWindow().getDecorView(), id);
    }

    /**
     * Compares the id of the flipper's current child, so it tells the feed list from the error
     * view.
     */
    private static boolean shown(MainActivity main, int id) {
        ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.main_content_flipper);
        return flipper.getCurrentView().getId() == id;
    }

    /**
     * Builds the row and passes the position as both position and id, which runs the list's item
     * click listener as a tap would.
     */
    private static void tapSection(MainActivity main, int position) {
        ListView sections = (ListView) main.findViewById(R.id.section_list);
        sections.performItemClick(sections.getAdapter().getView(position, null, sections), position, position);
    }

    @Test
    public void appStartLoadsTheConfigAndStartsTheModules() throws Exception {
        // The application class must be the app's own, so that AppContainer was filled at
        // application start, before any activity exists.
        assertTrue(RuntimeEnvironment.getApplication() instanceof CyvoTiaApplication);
        AppConfig config = AppContainer.getInstance().getConfig().getConfig();
        assertEquals("CyvoTia Sample", config.getDisplayName());
        assertEquals(6, config.getModules().size());
        assertEquals(NEWS, config.getPrimaryModule().getUrl());
        // The default of 0 makes this fail if the property is absent; SplashTimingTest depends on
        // the same minimum.
        assertEquals(2000, AppContainer.getInstance().getConfig().getConfigManager().getIntProperty("splash.min.ms", 0));

        // The feed loader and database helper are checked only after the main screen has loaded
        // its feed.
        startMain();
        assertNotNull(AppContainer.getInstance().getFeedModule().getFeedLoader());
        assertNotNull(AppContainer.getInstance().getDatabaseModule().getDbHelper());
    }

    @Test
    public void splashShowsWhileTheStartFeedLoadsThenOpensMain() throws Exception {
        Host.backend();
        // Taken before the splash is built, so the measured time covers its whole life.
        long start = System.currentTimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The first child of the content frame is the splash layout, and its third child must be
        // the progress bar.
        ViewGroup screen = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(screen.getChildAt(2) instanceof ProgressBar);

        // Waits up to 15000 ms for the splash to start MainActivity; the splash must then be
        // finishing, so back does not return to it.
        Host.follow(MainActivity.class, 15000);
        assertTrue(splash.isFinishing());
        // The splash lasts at least splash.min.ms, 2000, even when the feed arrives sooner.
        assertTrue(System.currentTimeMillis() - start >= 2000);
    }

    @Test
    public void mainScreenListsTheStartFeedFromTheDatabase() throws Exception {
        MainActivity main = startMain();
        assertEquals("CyvoTia Sample", text(main, R.id.titletext));
        assertEquals("News", text(main, R.id.slider_text));
        assertTrue(shown(main, R.id.feedview));

        ListView feed = (ListView) main.findViewById(R.id.feedview);
        View first = feed.getAdapter().getView(0, null, feed);
        assertEquals("Town council opens the new library", text(first, R.id.entryTitle));
        assertEquals("The new library opened on Monday with a reading for children. More at the town page.",
                text(first, R.id.entryDescription));
        assertEquals("Anna Berger", text(first, R.id.authorName));
        // Only the date prefix is checked, because the rest of the text depends on time
        // formatting.
        assertTrue(text(first, R.id.pubDate).startsWith("09 Dec 2024"));
        int[] icons = {R.id.entryAudioIcon, R.id.entryMovieIcon, R.id.entryGeoIcon};
        // Worked case: row 2 with i = 1 gives the movie icon VISIBLE and the other two GONE. Row 0
        // has none of the three.
        for (int row = 0; row < 4; row++) {
            View view = feed.getAdapter().getView(row, null, feed);
            for (int i = 0; i < icons.length; i++) {
                // rows 2, 3 and 4 carry audio, video and a GeoRSS point
                assertEquals(row == i + 1 ? View.VISIBLE : View.GONE, view.findViewById(icons[i]).getVisibility());
            }
        }

        // Read back through FeedLoader's lookups, which shows the feed reached the database and
        // not only the adapter.
        Feed stored = FeedLoader.getFeedByUrl(NEWS);
        assertEquals("Sample News", stored.getTitle());
        assertEquals(5, FeedLoader.getFeedEntries(stored).size());
    }

    @Test
    public void drawerListsEverySectionWithItsIconAndOpensAnRssSection() throws Exception {
        MainActivity main = startMain();
        ListView sections = (ListView) main.findViewById(R.id.section_list);
        // One drawer row per configured module, six in all, and each row's icon must resolve to a
        // drawable.
        assertEquals(6, sections.getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            assertNotNull(((ImageView) sections.getAdapter().getView(i, null, sections).findViewById(R.id.sectionIcon)).getDrawable());
        }
        assertEquals("Blog", text(sections.getAdapter().getView(1, null, sections), R.id.sectionName));

        // Position 1 is the blog: its three entries replace the news list, and the handle text
        // follows.
        tapSection(main, 1);
        assertTrue(Host.idleUntil(() -> titles(main).size() == 3, 15000));
        assertEquals("Welcome to the blog", titles(main).get(0));
        assertEquals("Blog", text(main, R.id.slider_text));
    }

    @Test
    public void refreshFromTheMenuAndTheDrawerHandleFollowsTheFeed() throws Exception {
        MainActivity main = startMain();
        // The path is relative to the working directory, so the test must run from the project
        // root.
        String original = new String(Files.readAllBytes(Paths.get("stubs/server/data/feeds/news.rss")), "UTF-8");
        // Changes one item's link fragment and title, so a refresh shows a visible difference.
        Host.backend().override("/feeds/news.rss", original.replace("#photo", "#late")
                .replace("Photo of the week: winter lights", "Late news").getBytes("UTF-8"));

        shadowOf(main).clickMenuItem(R.id.mnu_refresh);
        assertTrue(Host.idleUntil(() -> titles(main).contains("Late news"), 15000));
        // The old title must be gone, which shows the refresh replaced the entries instead of
        // adding to them.
        assertFalse(titles(main).contains("Photo of the week: winter lights"));

        // the refresh image in the drawer handle, touched where it is drawn
        Host.backend().override("/feeds/news.rss", null);
        // The image must be visible and laid out first; otherwise getGlobalVisibleRect gives an
        // empty rectangle and the touch lands at 0,0.
        View refresh = main.findViewById(R.id.slider_refresh);
        assertTrue(Host.idleUntil(() -> refresh.getVisibility() == View.VISIBLE && refresh.getWidth() > 0, 5000));
        Rect r = new Rect();
        refresh.getGlobalVisibleRect(r);
        // A down and an up 50 ms apart at the centre go through the activity's dispatch, so the
        // real hit testing decides what receives the touch.
        long t = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        // With the override cleared the original feed answers again, so the photo title returns
        // and the late one goes.
        assertTrue(Host.idleUntil(() -> titles(main).contains("Photo of the week: winter lights"), 15000));
        assertFalse(titles(main).contains("Late news"));
    }

    @Test
    public void backReturnsToThePreviousSectionThenLeaves() throws Exception {
        MainActivity main = startMain();
        tapSection(main, 1);
        assertTrue(Host.idleUntil(() -> titles(main).size() == 3, 15000));

        // The first back returns to the previous section (News, five rows) and must not finish the
        // activity; the second, with no section left to return to, finishes it.
        main.onBackPressed();
        assertTrue(Host.idleUntil(() -> titles(main).size() == 5, 15000));
        assertEquals("News", text(main, R.id.slider_text));
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void refreshWithoutANetworkSaysSo() throws Exception {
        MainActivity main = startMain();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection, so the refresh shows an alert
        // instead of loading.
        shadowOf(cm).setActiveNetworkInfo(null);

        shadowOf(main).clickMenuItem(R.id.mnu_refresh);
        assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aSectionWhoseFeedCannotBeHadShowsTheErrorViewAndWhy() throws Exception {
        MainActivity main = startMain();
        // Truncated XML makes the blog feed fail to parse, which selects the bad-feed message.
        Host.backend().override("/feeds/blog.rss", "<rss><channel><title>cut off".getBytes("UTF-8"));

        tapSection(main, 1);
        assertTrue(Host.idleUntil(() -> shown(main, R.id.errorview), 15000));
        assertEquals(main.getString(R.string.RESULT_FAIL_BAD_FEED), text(main, R.id.error_text));
        assertEquals("Aw Snap!", text(main, R.id.slider_text));

        // a section not stored yet, without a network
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // News is stored since startup, so it still shows its list offline. Section 2 has never
        // been stored, so without a network it falls to the error view.
        tapSection(main, 0);
        assertTrue(Host.idleUntil(() -> shown(main, R.id.feedview), 15000));
        tapSection(main, 2);
        assertTrue(Host.idleUntil(() -> shown(main, R.id.errorview), 15000));
        assertEquals("No Internet Connection", text(main, R.id.error_text));
    }

    @Test
    public void databaseOpenPurgesDeletedEntriesBeyondMaxEntries() throws Exception {
        // Opens appdata.db at version 1 before the app does, and seeds 104 entities: e0 to e102
        // with status 1 and e103 with status 0.
        AppDatabaseHelper helper = new AppDatabaseHelper(RuntimeEnvironment.getApplication(), "appdata.db", 1);
        Dao dao = helper.getDao(Entity.class);
        for (int i = 0; i < 104; i++) {
            Entity e = new Entity();
            e.setUrl("http://localhost/e" + i);
            e.setStatus(i < 103 ? 1 : 0);
            dao.create(e);
        }
        // Closing and clearing the DAO cache makes the app's own helper open the file anew, so its
        // purge on open sees the seeded rows.
        helper.close();
        DaoManager.clearCache();

        // max.entries is 100: the next open keeps 100 deleted entries and the live one
        startMain();
        final Dao reopened = AppContainer.getInstance().getDatabaseModule().getDbHelper().getDao(Entity.class);
        // Of the 103 status-1 rows, 3 are removed to leave 100, and the single status-0 row e103
        // survives.
        assertTrue(Host.idleUntil(() -> reopened.queryForEq("status", 1).size() == 100, 10000));
        assertEquals(1, reopened.queryForEq("url", "http://localhost/e103").size());
    }
}
