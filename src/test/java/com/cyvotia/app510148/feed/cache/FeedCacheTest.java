/*
 * Starts Host's back end, initialises the app container and a FeedCache, then puts a CacheFeedRef
 * for news.rss under its own url and loads it. The load must return 16777217 and leave the parsed
 * feed, titled "Sample News", on the ref.
 */
package com.cyvotia.app510148.feed.cache;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** FeedCache's entries load their feed through the session's feed loader. */
@RunWith(RobolectricTestRunner.class)
public class FeedCacheTest {

    @After
    public void tearDown() {
        Host.reset();
    }

    @Test
    public void anEntryFetchesAndParsesItsFeed() throws Exception {
        String url = "http://localhost:" + Host.PORT + "/feeds/news.rss";
        Host.backend();
        Context app = RuntimeEnvironment.getApplication();
        // The container is initialised before the FeedCache is set up and the ref is loaded.
        AppContainer.getInstance().init(app);
        FeedCache cache = new FeedCache();
        cache.init(app);
        CacheFeedRef ref = new CacheFeedRef();
        ref.setUrl(url);
        // The ref is in the cache under its url before load is called.
        cache.put(url, ref);

        assertEquals(16777217, ref.load(app, null));
        assertEquals("Sample News", ref.getFeed().getTitle());
    }
}
