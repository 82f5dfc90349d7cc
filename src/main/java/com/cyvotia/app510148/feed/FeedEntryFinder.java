/*
 * Finds entities with status 1 and, when there are more than a limit of them, purges those past
 * the limit in one transaction through FeedEntryPurger. The purger receives this finder, whose DAO
 * fields are package-visible, and the set of URLs to remove.
 */
package com.cyvotia.app510148.feed;

import android.content.Context;
import android.database.Cursor;

import com.cyvotia.app510148.database.DatabaseHelperHolder;
import com.cyvotia.app510148.feed.components.Entity;
import com.cyvotia.app510148.feed.components.FeedEntity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

public final class FeedEntryFinder {
	
	Dao entityDao;
	Dao feedEntityDao;
	private OrmLiteSqliteOpenHelper helper;
	private TransactionManager transactionManager;

	public FeedEntryFinder(Context context) throws SQLException {
		super();
	    this.helper = DatabaseHelperHolder.getInstance().getHelper(context);
	    this.entityDao = helper.getDao(Entity.class);
	    this.feedEntityDao = helper.getDao(FeedEntity.class);
	    this.transactionManager = new TransactionManager(helper.getConnectionSource()); 
	}

	/**
	 * An SQLException goes to the caller; ClearEntriesTask reports it.
	 */
	public final int purgeDeleted(int limit) throws SQLException {
		Cursor cursor = null;
		int result = 0;
		
		try {
	        Set urls = null;
	        String[] args = new String[1];
	        // Status 1 is the value MarkStatusCallable sets on entries it marks as deleted.
	        args[0] = String.valueOf(1);
	        String sql = "SELECT E.url FROM Entity E where E.status=?";
	        cursor = helper.getReadableDatabase().rawQuery(sql, args);
	        // Up to the limit nothing is collected and the result stays 0. With limit 100 and 150
	        // rows, the loop stops on the 101st row and the 50 urls from there on are taken. A
	        // negative limit leaves the cursor before the first row and takes nothing.
	        if (cursor.getCount() >= limit) {
	            int i = 0;
	            while (i <= limit && cursor.moveToNext()) {
	                i += 1;
	            }
	            if (!cursor.isBeforeFirst() && !cursor.isAfterLast()) {
	                urls = new HashSet();
	                do {
	                    urls.add(cursor.getString(0));
	                } while (cursor.moveToNext());
	            }
	        }
	        
	        // The read cursor is closed before the transaction starts; the finally block closes it
	        // only when an exception skipped this step.
	        cursor.close();
	        
	        if (urls != null && urls.size() > 0) {
	            // The result is whatever count FeedEntryPurger returns.
	            result = ((Integer) transactionManager.callInTransaction(new FeedEntryPurger(this, urls))).intValue();
	        }
		
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
        
		return result;
	}
	
}
