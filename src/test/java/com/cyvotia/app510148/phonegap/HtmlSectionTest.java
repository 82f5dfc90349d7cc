/*
 * Tests the html section of the sample config. Tapping its row on the main screen starts
 * PhoneGapTabActivity for a result, and that screen shows the page in an embedded PhoneGapActivity
 * beside its own section list. EmbeddedActivities stands in for LocalActivityManager.startActivity
 * so that embedded screens actually run. Each test starts MainActivity and waits for its feed load
 * to end. The second test follows what the tab screen reports back, through the ActionModule's
 * last action title.
 */
package com.cyvotia.app510148.phonegap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.Host;
import com.cyvotia.app510148.R;
import com.cyvotia.app510148.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The html section of the sample config (position 5, "Web"): tab screen, embedded page, section list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HtmlSectionTest.EmbeddedActivities.class)
public class HtmlSectionTest {
    /** Robolectric can't embed activities: start them as the platform's LocalActivityManager would. */
    @Implements(LocalActivityManager.class)
    public static class EmbeddedActivities {
        @Implementation
        protected Window startActivity(String id, Intent intent) throws Exception {
            // The class comes from the intent's component; asSubclass throws if that class is not
            // an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The activity is driven to resumed, and its window is what the caller embeds.
            return Robolectric.buildActivity(type, intent).create().start().resume().get().getWindow();
        }
    }

    /**
     * The html section's row in the section list.
     */
    private static final int WEB = 5;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.backend();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
    }

    /** Runs the looper until the main screen's feed load has ended, so that no load outlives the test. */
    private void settle() throws Exception {
        // The hidden slider_progress marks the end of the feed load; the wait is bounded at 10000
        // ms.
        assertTrue(Host.idleUntil(() -> main.findViewById(R.id.slider_progress).getVisibility() == View.GONE, 10000));
    }

    @After
    public void tearDown() {
        Host.reset();
    }

    private PhoneGapTabActivity openWeb() throws Exception {
        tap(main, WEB);
        // started for a result (a request code of 0 or more), or the main screen hears nothing back
        assertTrue(shadowOf(main).getNextStartedActivityForResult().requestCode >= 0);
        return Host.follow(PhoneGapTabActivity.class, 5000);
    }

    private static void tap(Activity activity, int position) {
        ((ListView) activity.findViewById(R.id.section_list)).performItemClick(null, position, position);
    }

    private String current() {
        // The title of the action the ActionModule last ran, which is the section shown on the
        // main screen.
        return AppContainer.getInstance().getActionModule().getLastAction().title;
    }

    @Test
    public void htmlSectionShowsItsPageInTheTabScreen() throws Exception {
        PhoneGapTabActivity tab = openWeb();

        assertEquals("Web", ((TextView) tab.findViewById(R.id.slider_text)).getText().toString());
        assertEquals(View.GONE, tab.findViewById(R.id.ad_marker).getVisibility());
        // The tab screen lists all six sections of the sample config.
        assertEquals(6, ((ListView) tab.findViewById(R.id.section_list)).getAdapter().getCount());
        // Robolectric's TabHost keeps the tab's intent without starting it: start it as the tab would.
        Intent content = shadowOf(shadowOf(tab.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        PhoneGapActivityGroup group = Robolectric.buildActivity(PhoneGapActivityGroup.class, content).setup().get();
        // The group's content is the embedded PhoneGapActivity's window.
        View page = ((ViewGroup) group.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf((WebView) page.findViewById(R.id.phonegap_webview)).getLastLoadedUrl();
        // The page is loaded from the local back end.
        assertEquals("http://localhost:8510/pages/index.html", url);
    }

    @Test
    public void sectionTappedInTheTabScreenOpensOnTheMainScreenAndBackOpensNothing() throws Exception {
        // News is the section open at start.
        assertEquals("News", current());
        choose(openWeb(), 1);
        assertEquals("Blog", current());
        // Opening Blog starts a new feed load, so the test waits for it before reading the title.
        settle();
        assertEquals("Blog", ((TextView) main.findViewById(R.id.slider_text)).getText().toString());

        PhoneGapTabActivity tab = openWeb();
        // Back finishes the tab screen. Once its result is delivered, the main screen still shows
        // Blog.
        tab.onBackPressed();
        assertTrue(tab.isFinishing());
        deliver(tab);
        assertEquals("Blog", current());

        choose(openWeb(), 0);
        assertEquals("News", current());
        // Waits again, so that the load News started does not outlive the test.
        settle();
    }

    /** Taps a section in the tab screen's list and hands its result to the main screen. */
    private void choose(PhoneGapTabActivity tab, int position) {
        tap(tab, position);
        assertTrue(tab.isFinishing());
        deliver(tab);
    }

    private void deliver(PhoneGapTabActivity tab) {
        // Passes the tab screen's intent, result code and result data to the main screen, as the
        // platform would once the tab screen finishes.
        shadowOf(main).receiveResult(tab.getIntent(), shadowOf(tab).getResultCode(), shadowOf(tab).getResultIntent());
    }
}
