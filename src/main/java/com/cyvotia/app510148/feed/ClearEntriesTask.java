/*
 * Background task that purges status-1 entries beyond a configured count, using the Context given
 * as the first execute parameter. An SQLException from opening the finder or purging is reported
 * and the task still returns null.
 */
package com.cyvotia.app510148.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.logging.ErrorReporter;

import java.sql.SQLException;

public final class ClearEntriesTask extends AsyncTask {

    @Override
    protected final Object doInBackground(final Object[] params) {
        return deleteOldEntries((Context) params[0]);
    }

    private static Void deleteOldEntries(Context... context) {
        try {
            FeedEntryFinder finder = new FeedEntryFinder(context[0]);
            // 100 is the default handed to the config lookup for max.entries; FeedEntryFinder
            // keeps that many status-1 rows and purges the rest.
            int maxEntries = AppContainer.getInstance().getConfig().getConfigManager().getIntProperty("max.entries", 100);
            finder.purgeDeleted(maxEntries);
        } catch (SQLException e) {
            ErrorReporter.report(e);
        }

        return null;
    }

}
