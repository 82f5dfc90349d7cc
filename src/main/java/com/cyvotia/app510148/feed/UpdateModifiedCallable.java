/*
 * Transaction body that updates each given entity after stamping its modified time, and counts the
 * updates that affected exactly one row.
 */
package com.cyvotia.app510148.feed;

import com.cyvotia.app510148.feed.components.Entity;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.Callable;

final class UpdateModifiedCallable implements Callable {
    
    final FeedEntityRepository owner;

    final Collection entities;
  
    UpdateModifiedCallable(FeedEntityRepository owner, Collection entities) {
        this.owner = owner;
	    this.entities = entities;
    }
	
	@Override
	public final Object call() throws SQLException {
		Calendar calendar = Calendar.getInstance();
        int result = 0;
        for (Iterator it = entities.iterator(); it.hasNext();) {
            // Stamps step one second per entity, so two entities get now+1s and now+2s and
            // modification order follows iteration order.
            calendar.add(Calendar.SECOND, 1);
            Entity entity = (Entity) it.next();
            entity.setDateModified(calendar.getTime());
            if (owner.entityDao.update(entity) == 1) {
                result += 1;
            }
        }
		return result;
	}
	
}
