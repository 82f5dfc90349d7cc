/*
 * Measures the splash from its own startTime field until the application's queue holds the next
 * intent. One test has the news feed already stored, and the other serves a feed that cannot
 * parse. The bounds are wall-clock milliseconds, so the two tests take at least two and five
 * seconds.
 */
package com.cyvotia.app510148.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.Host;
import com.cyvotia.app510148.feed.FeedLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash stays between splash.min.ms (2000) and splash.max.ms (5000) of app.conf. */
@RunWith(RobolectricTestRunner.class)
public class SplashTimingTest {

    @After
    public void tearDown() {
        Host.reset();
    }

    /** From the splash's start time to its asking for the next screen. */
    private static long splashTime() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Peeking leaves the intent queued, and the time is read only after idleUntil sees it, so
        // the result can run slightly past the real moment.
        assertTrue(Host.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 15000));
        return System.currentTimeMillis() - splash.startTime;
    }

    @Test
    public void aStoredStartFeedEndsTheSplashAfterTheMinimum() throws Exception {
        Host.backend();
        // The database and feed modules are started and the feed fetched before the splash exists,
        // so the feed is already stored; the 4000 upper bound shows the splash did not wait for
        // its 5000 maximum.
        AppContainer.getInstance().getDatabaseModule().init(RuntimeEnvironment.getApplication());
        AppContainer.getInstance().getFeedModule().init(RuntimeEnvironment.getApplication());
        FeedLoader.getInstance().fetchFeed(RuntimeEnvironment.getApplication(), "http://localhost:8510/feeds/news.rss", null);

        long took = splashTime();
        assertTrue("took " + took, took >= 2000 && took < 4000);
    }

    @Test
    public void aStartFeedThatNeverComesHoldsTheSplashToTheMaximum() throws Exception {
        // A bare "<rss>" never parses, so the start feed never arrives and only the maximum ends
        // the splash.
        Host.backend().override("/feeds/news.rss", "<rss>".getBytes("UTF-8"));

        long took = splashTime();
        assertTrue("took " + took, took >= 5000);
    }
}
