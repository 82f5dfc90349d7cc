package com.cyvotia.app510148.feed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app510148.R;
import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.activity.BaseActivity;
import com.cyvotia.app510148.cache.ResultMessages;
import com.cyvotia.app510148.callback.ProgressCallback;
import com.cyvotia.app510148.feed.components.Entity;
import com.cyvotia.app510148.feed.components.Feed;
import com.cyvotia.app510148.feed.components.FeedEntity;
import com.cyvotia.app510148.feed.loader.FeedLoadCallback;
import com.cyvotia.app510148.feed.loader.FeedLoadResult;
import com.cyvotia.app510148.logging.ErrorReporter;
import com.cyvotia.app510148.parse.UrlHolder;
import com.cyvotia.app510148.tracking.LoggerModule;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Process-wide singleton that remembers the last feed load started through loadFeed.
 */
public final class FeedLoader {
	private static final FeedLoader instance = new FeedLoader();
    private FeedLoadCallback currentCallback;

    public static final FeedLoader getInstance() {
        return instance;
    }

    /**
     * Switches the UI to the loading state, cancels any earlier loadFeed callback, and starts an
     * asynchronous load whose result reaches the activity handler.
     */
    public final FeedLoadCallback loadFeed(BaseActivity baseActivity, String feedUrl, String feedSection, boolean addToBackstack) {
        LoggerModule.getLogger().info("Loading feed [" + feedUrl + "]");

        // Reset the title bar and set to "Loading..."
        ((TextView) baseActivity.findViewById(R.id.slider_text)).setText("Loading...");
        View sliderRefresh = baseActivity.findViewById(R.id.slider_refresh);
        
        baseActivity.findViewById(R.id.slider_progress).setVisibility(View.VISIBLE);
        sliderRefresh.setVisibility(View.GONE);

        // Cancel the callback for any previous loads
        if (currentCallback != null) {
            // A cancelled callback ignores later onComplete and onMessage calls, so a slow earlier
            // load cannot overwrite this one.
            currentCallback.cancel();
            AppContainer.getInstance().getFeedModule().getFeedManager().clearCache();
        }
        
        AppContainer.getInstance().getViewNavigator().showView(R.id.loaderview);

        // addToBackstack is passed as the callback's popOnFailure flag, which pops the push
        // stack on a failed load.
        currentCallback = new FeedLoadCallback(baseActivity, feedUrl, feedSection, R.id.feedview, 10001, 10006, addToBackstack);
        AppContainer.getInstance().getFeedModule().getFeedManager().loadFeed(feedUrl, currentCallback);
        return currentCallback;
    }

    /**
     * Unlike loadFeed, this neither cancels nor replaces currentCallback, so an album load can run
     * beside a feed load.
     */
    public static void loadAlbum(BaseActivity baseActivity, String feedUrl, String feedSection, boolean addToBackstack) {
        LoggerModule.getLogger().info("Loading album [" + feedUrl + "]");

        // Reset the title bar and set to "Loading..."
        ((TextView) baseActivity.findViewById(R.id.slider_text)).setText("Loading...");
        
        AppContainer.getInstance().getViewNavigator().showView(R.id.loaderview);

        FeedLoadCallback loadCallback = new FeedLoadCallback(baseActivity, feedUrl, feedSection, R.id.albumview, 10003, 10006, addToBackstack);
        AppContainer.getInstance().getFeedModule().getFeedManager().loadFeed(feedUrl, loadCallback);
    }    

    /**
     * Returns the feed stored on the device for this url, or null if none is saved.
     */
    public static Feed getFeedByUrl(String feedUrl) throws SQLException {
        Dao dataAccessObject = getFeedDao();
        return (Feed) dataAccessObject.queryForFirst(dataAccessObject.queryBuilder().where().eq("url", feedUrl).prepare());
    }

    public static Entity getEntityByUrl(String entityUrl) throws SQLException {
        Dao dataAccessObject = AppContainer.getInstance().getDatabaseModule().getDbHelper().getDao(Entity.class);
        return (Entity) dataAccessObject.queryForFirst(dataAccessObject.queryBuilder().where().eq("url", entityUrl).prepare());
    }

    private static Dao getFeedDao() throws SQLException {
        return AppContainer.getInstance().getDatabaseModule().getDbHelper().getDao(Feed.class);
    }

    /**
     * Returns the stored entities linked to this feed, leaving out those with status 1.
     */
    @SuppressWarnings("unchecked")
	public static List getFeedEntries(Feed feed) throws SQLException
    {
        OrmLiteSqliteOpenHelper cacheHelper = AppContainer.getInstance().getDatabaseModule().getDbHelper();
        Dao entityDao = cacheHelper.getDao(Entity.class);
        Dao feedEntityDao = cacheHelper.getDao(FeedEntity.class);
        
        QueryBuilder queryBuilder = feedEntityDao.queryBuilder();
        queryBuilder.selectColumns("entity_id");
        // Subquery that yields the entity urls linked to this feed's id.
        queryBuilder.where().eq("feed_id", feed.getId());

        QueryBuilder entityQueryBuilder = entityDao.queryBuilder();
        entityQueryBuilder.where().in("url", queryBuilder).and().ne("status", Integer.valueOf(1));
        // Newest pubdate comes first. Entries with equal pubdate come oldest dateCreated first.
        entityQueryBuilder.orderBy("pubdate", false);
        entityQueryBuilder.orderBy("dateCreated", true);
        return entityDao.query(entityQueryBuilder.prepare());
   
    }

    /**
     * Runs downloadFeed on an AsyncTask. The callback gets the feed through onProgress on the UI
     * thread.
     */
    public final void refreshFeed(Context context, String feedUrl, ProgressCallback feedCallback) {
        final FeedRefreshTask loaderTask = new FeedRefreshTask(this, context, feedCallback);
        loaderTask.execute(new String[] { feedUrl });
    }

    /**
     * Fetch a feed from the server in this thread.
     * @param context the context to be associated with the result
     * @param feedUrl the url of the feed to fetch
     * @param feedCallback a callback for this fetch
     * @return result of the fetch operation
     */
    public final FeedLoadResult fetchFeed(Context context, String feedUrl, ProgressCallback feedCallback) {
        return downloadFeed(context, feedUrl, feedCallback);
    }

    /**
     * Fetch a feed from the server in this thread.
     * @param context the context to be associated with the result
     * @param feedUrl the url of the feed to fetch
     * @param feedCallback a callback for this fetch
     * @return result of the fetch operation
     */
    static FeedLoadResult downloadFeed(Context context, String feedUrl, ProgressCallback feedCallback) {
    	Feed repoFeed = null;
        FeedLoadResult feedResult = null;
        try {
        	// Look up the copy of the feed saved on the device, if any.
        	repoFeed = FeedLoader.getFeedByUrl(feedUrl);

        	// Execute the fetch and wait for the result.
        	feedResult = (FeedLoadResult)AppContainer.getInstance().getFeedModule().getFeedLoader().load(new UrlHolder(feedUrl), feedCallback);

            // Success needs bit 0x1000000 set and bit 0x10000000 clear; FeedLoadCallback uses the
            // same test.
            if ((feedResult.getFlags() & 0x11000000) != 0x1000000) {
                if (feedCallback != null) {
                	feedCallback.onError(new Exception("Feed download failed with result [" + ResultMessages.getResultName(feedResult.getFlags()) + "]"), feedResult.getFlags());
                }
                // On a failed download the caller still gets the previously saved feed, which may
                // be null.
                feedResult.setFeed(repoFeed);
                return feedResult;
            }

            if (feedCallback != null) {
            	feedCallback.onMessage("Saving...");
            }

            // If success, save the feed and its entries
            Feed feed = feedResult.getFeed();
            if(feed != null)
            {
	            // A new feed is inserted only the first time. Otherwise entries are saved against
	            // the existing row, so they stay linked to its id.
	            if (repoFeed == null) {
                    repoFeed = feed;
	            	FeedLoader.getFeedDao().create(feed);
	            }
	            List feedEntries = feed.getEntries();
	            FeedEntityRepository feedRepo = new FeedEntityRepository(context, repoFeed);
	            feedRepo.sync(feedEntries, feedCallback);
            }
            // reload the saved entries and persist the update time
            if (repoFeed != null) {
            	// Entries are reloaded from the database so the feed holds the stored, filtered
            	// and sorted list rather than the parsed one.
            	repoFeed.setEntries(FeedLoader.getFeedEntries(repoFeed));
            	repoFeed.setLastUpdated(new Date());
            	FeedLoader.getFeedDao().update(repoFeed);
            }
            if (feedCallback != null) {
            	feedCallback.onComplete(repoFeed, feedResult.getFlags());
            }

        } catch (SQLException ex) {
            ErrorReporter.report(ex);
            if (feedCallback != null) {
            	// After a database error the method still continues below and returns a result
            	// carrying the saved feed.
            	feedCallback.onError(ex, 268439569);
        }
        }

        if (feedResult != null) {
        	feedResult.setFeed(repoFeed);
        } else {
            // Reached only when fetch never produced a result, so callers always get a non-null
            // result with a result code.
            feedResult = new FeedLoadResult();
            feedResult.setFlags(268435457);
        }

        return feedResult;
    }
}
