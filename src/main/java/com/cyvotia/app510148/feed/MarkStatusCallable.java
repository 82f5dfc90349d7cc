/*
 * Transaction body that sets status 1 and a modified date on each entity found by URL id, and
 * returns how many updates affected exactly one row.
 */
package com.cyvotia.app510148.feed;

import com.cyvotia.app510148.feed.components.Entity;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.Callable;

final class MarkStatusCallable implements Callable {
    
     final FeedEntityRepository owner;
	
     final Collection urls;
    
    MarkStatusCallable(FeedEntityRepository owner, Collection urls) {
	    this.owner = owner;
	    this.urls = urls;
    }

	@Override
	public final Object call() throws SQLException {
		 int result = 0;
	        for (Iterator it = urls.iterator(); it.hasNext();) {
	            boolean status = false;
	            // Each element is cast to String and used as the entity id.
	            Entity entry = (Entity) owner.entityDao.queryForId((String) it.next());
	            // URLs with no stored entity are skipped and not counted.
	            if (entry != null) {
	                // status 1 marks the entry as deleted
	                entry.setStatus(1);
	                entry.setDateModified(new Date());
	                status = owner.entityDao.update(entry) == 1;
	            }
	            if (status) {
	                result += 1;
	            }
	        }
	        return result;
	}
	
}
