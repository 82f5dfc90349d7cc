/*
 * Persists one feed's entities through ORMLite and implements the FeedSyncer operations. It loads
 * the URLs linked to the feed, checks which given URLs already exist, and inserts, updates or
 * marks entities as deleted. Each write runs one of the package's Callable classes inside a
 * transaction, and those callables use the package-visible DAO and feed fields. SQL failures are
 * reported and become a null collection or a count of 0 instead of being thrown.
 */
package com.cyvotia.app510148.feed;

import android.content.Context;

import com.cyvotia.app510148.database.DatabaseHelperHolder;
import com.cyvotia.app510148.database.FeedSyncer;
import com.cyvotia.app510148.feed.components.Entity;
import com.cyvotia.app510148.feed.components.Feed;
import com.cyvotia.app510148.feed.components.FeedEntity;
import com.cyvotia.app510148.logging.ErrorReporter;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

public final class FeedEntityRepository extends FeedSyncer {
	
	/**
	 * A raw query with no placeholders still takes an argument array.
	 */
	private static final String[] EMPTY_ARGS = new String[0];
	
	/**
	 * Package-visible so the transaction callables can reach the DAOs and the feed.
	 */
	Dao entityDao;
	Dao feedEntityDao;
	Feed feed;
	private OrmLiteSqliteOpenHelper helper;
	private TransactionManager transactionManager;
	
	public FeedEntityRepository(Context context, Feed feed) throws SQLException {
		this.helper = DatabaseHelperHolder.getInstance().getHelper(context);
        this.entityDao = helper.getDao(Entity.class);
        this.feedEntityDao = helper.getDao(FeedEntity.class);
        this.feed = feed;
		this.transactionManager = new TransactionManager(helper.getConnectionSource());
	}
	
	@Override
	public final Collection loadExisting() {
		GenericRawResults rawResults = null;
		Collection result = null;
		try {
			// Returns URLs of entities joined to this feed through FeedEntity rows, whatever their
			// status; the feed id is bound as a string argument.
			rawResults = entityDao.queryRaw("SELECT E.url FROM Entity E INNER JOIN FeedEntity FE ON FE.entity_id = E.url INNER JOIN Feed F ON F.id = FE.feed_id WHERE F.id=?", String.valueOf(feed.getId()));
			// If the query itself fails, result is still null when returned.
			result = new TreeSet();
			for(Iterator it = rawResults.getResults().iterator(); it.hasNext();) {
				String[] columns = (String[]) it.next();
				result.add(columns[0]);
			}
		} catch (SQLException e) {
			ErrorReporter.report(e);
		} finally {
			// Closed in finally, so the raw results are released on both the success and the
			// failure path.
			if (rawResults != null) {
				try {
					rawResults.close();
				} catch (SQLException e) {
					ErrorReporter.report(e);
				}
			}
		}
		return result;
	}
	
	@Override
	public final Collection fetchRemote(Collection documents) {
		GenericRawResults rawResults = null;
		Collection resultSet = null;
		try {
			// Null or empty input skips the query and returns null, not an empty set.
			if (documents != null && documents.size() > 0) {
				StringBuilder sb = new StringBuilder();
				// Builds one IN list of quoted literals, so two entities with urls a and b give IN
				// ('a','b'); a null url becomes the literal 'null' through String.valueOf.
				sb.append("SELECT E.url FROM Entity E WHERE E.url IN (");
				int counter = 0;
				for (Iterator iterator = documents.iterator(); iterator.hasNext();) {
					Entity e = (Entity) iterator.next();
					if (counter > 0) {
						sb.append(",");
					}
					// quotes are doubled so a URL cannot end the SQL string literal
					sb.append("'").append(String.valueOf(e.getUrl()).replace("'", "''")).append("'");
					counter ++;
				}
				sb.append(")");
				rawResults = entityDao.queryRaw(sb.toString(), FeedEntityRepository.EMPTY_ARGS);
				resultSet = new TreeSet();
				for(Iterator it = rawResults.getResults().iterator(); it.hasNext();) {
					String[] columns = (String[]) it.next();
					resultSet.add(columns[0]);
				}
			}
		} catch (SQLException e) {
			ErrorReporter.report(e);
		} finally {
			if (rawResults != null) {
				try {
					rawResults.close();
				} catch (SQLException e) {
					ErrorReporter.report(e);
				}
			}
		}
		return resultSet;
	}
	
	@Override
	public final int update(Collection entities) {
		int result = 0;
		try {
			if (entities != null) {
				// ORMLite's callInTransaction commits when the callable returns and rolls back if
				// it throws, so an SQL error leaves no partial writes and the method returns 0.
				result = (Integer)transactionManager.callInTransaction(new UpdateModifiedCallable(this, entities));
			}
		} catch (SQLException e) {
			ErrorReporter.report(e);
		} 
		return result;
	}
	
	@Override
	public final int insert(Collection entities) {
		int result = 0;
		try {
			if (entities != null) {
				// Counts entities whose entity row and link row were both created.
				result = (Integer)transactionManager.callInTransaction(new CreateEntitiesCallable(this, entities));
			}
		} catch (SQLException e) {
			ErrorReporter.report(e);
		}
		return result;
	}
	
	@Override
	public final int delete(Collection urls) {
		int result = 0;
		try {
			if (urls != null) {
				// Each element is an entity id; every entity found gets status 1.
				result = (Integer)transactionManager.callInTransaction(new MarkStatusCallable(this, urls));
			}
		} catch (SQLException e) {
			ErrorReporter.report(e);
		}
		return result;
	}

}
