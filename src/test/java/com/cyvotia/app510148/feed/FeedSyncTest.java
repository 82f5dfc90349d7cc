/*
 * Runs FeedEntityRepository.sync three times against one feed row in the app's database and checks
 * the added, updated and deleted counts along with the titles FeedLoader.getFeedEntries returns
 * afterwards. Entries are matched by url. Those missing from a batch count as deleted and drop out
 * of the stored list, and an entry present again counts as updated. Stored titles come back newest
 * pubdate first.
 */
package com.cyvotia.app510148.feed;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.Host;
import com.cyvotia.app510148.callback.MessageCallback;
import com.cyvotia.app510148.database.SyncResult;
import com.cyvotia.app510148.feed.components.Entity;
import com.cyvotia.app510148.feed.components.Feed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** FeedSyncer over the app's database, as FeedLoader.downloadFeed runs it on every download. */
@RunWith(RobolectricTestRunner.class)
public class FeedSyncTest {

    @After
    public void tearDown() {
        Host.reset();
    }

    /**
     * Builds an entity from a url, a title and a pubdate in epoch milliseconds.
     */
    private static Entity entity(String url, String title, long time) {
        Entity e = new Entity();
        e.setUrl(url);
        e.setTitle(title);
        e.setPubdate(new Date(time));
        return e;
    }

    /**
     * Titles in the order getFeedEntries returns them.
     */
    private static List<String> stored(Feed feed) throws Exception {
        List<String> titles = new ArrayList<String>();
        for (Object e : FeedLoader.getFeedEntries(feed)) {
            titles.add(((Entity) e).getTitle());
        }
        return titles;
    }

    private static void assertCounts(SyncResult result, int added, int updated, int deleted) {
        // Compared as one list, so a failure shows all three counts at once.
        assertEquals(Arrays.asList(added, updated, deleted), Arrays.asList(result.added, result.updated, result.deleted));
    }

    @Test
    public void syncInsertsUpdatesAndMarksDroppedEntriesDeleted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The database module is initialised before the feed row is created through its DAO.
        AppContainer.getInstance().getDatabaseModule().init(app);
        Feed feed = new Feed();
        feed.setUrl("http://x/feed");
        AppContainer.getInstance().getDatabaseModule().getDbHelper().getDao(Feed.class).create(feed);
        final List<String> messages = new ArrayList<String>();
        MessageCallback listener = new MessageCallback() {
            @Override
            public void onMessage(String message) {
                messages.add(message);
            }
        };

        // First batch: three new entries, stored newest first, so A at 3000 comes before B at 2000
        // and C at 1000.
        assertCounts(new FeedEntityRepository(app, feed).sync(new ArrayList(Arrays.asList(
                entity("http://x/a", "A", 3000), entity("http://x/b", "B", 2000), entity("http://x/c", "C", 1000))), null), 3, 0, 0);
        assertEquals(Arrays.asList("A", "B", "C"), stored(feed));

        // Second batch: D is new (1); A with its changed title and B unchanged both count as
        // updated (2); C is absent and is deleted (1); D at 4000 now leads.
        assertCounts(new FeedEntityRepository(app, feed).sync(new ArrayList(Arrays.asList(
                entity("http://x/a", "A2", 3000), entity("http://x/b", "B", 2000), entity("http://x/d", "D", 4000))), listener), 1, 2, 1);
        assertEquals(Arrays.asList("D", "A2", "B"), stored(feed));
        // For this batch the listener gets four progress messages in 25 percent steps.
        assertEquals(Arrays.asList("Updating...25%", "Updating...50%", "Updating...75%", "Updating...100%"), messages);

        // an entry that comes back is live again
        assertCounts(new FeedEntityRepository(app, feed).sync(new ArrayList(Arrays.asList(
                entity("http://x/c", "C", 1000))), null), 0, 1, 3);
        // Third batch: C returns as an update while A, B and D are deleted, leaving only C listed.
        assertEquals(Arrays.asList("C"), stored(feed));
    }
}
