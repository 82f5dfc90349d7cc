/*
 * Deletes a set of entries from the local database. For each id it first removes the
 * feed-to-entity link rows whose entity_id matches, then the entity rows whose url matches. As a
 * Callable it returns the boxed count of entity rows deleted. Link-row deletions are not counted,
 * so an empty set yields 0.
 */
package com.cyvotia.app510148.feed;

import com.cyvotia.app510148.tracking.LoggerModule;
import com.j256.ormlite.stmt.PreparedDelete;

import java.sql.SQLException;
import java.util.Set;
import java.util.concurrent.Callable;

final class FeedEntryPurger implements Callable {
    final FeedEntryFinder finder;
    final Set entryIds;
    
    FeedEntryPurger(FeedEntryFinder finder, Set entryIds)
    {
        this.finder = finder;
        this.entryIds = entryIds;
    }

    @Override
    public final Object call() throws SQLException
    {
        int i = 0;
        for (String s : (Set<String>) entryIds)
        {
            LoggerModule.getLogger().info("FeedEntryPurger purging entry " + s);
            finder.feedEntityDao.delete((PreparedDelete) finder.feedEntityDao.deleteBuilder().where().eq("entity_id", s).prepare());
            i = finder.entityDao.delete((PreparedDelete) finder.entityDao.deleteBuilder().where().eq("url", s).prepare()) + i;
        }
        return Integer.valueOf(i);
    }
}
