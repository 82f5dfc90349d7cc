/*
 * Transaction body that inserts each given Entity and links it to the repository's feed with a
 * FeedEntity row. It returns how many entities had both inserts report exactly one row. An
 * SQLException propagates out of call, so the enclosing transaction is rolled back.
 */
package com.cyvotia.app510148.feed;

import com.cyvotia.app510148.feed.components.Entity;
import com.cyvotia.app510148.feed.components.FeedEntity;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.Callable;

final class CreateEntitiesCallable implements Callable {

	 final FeedEntityRepository owner;

	 final Collection entities;
	
	 CreateEntitiesCallable(FeedEntityRepository owner, Collection collection) {
        this.owner = owner;
        this.entities = collection;
    }

    @Override
    public final Object call() throws SQLException {
    	Calendar calendar = Calendar.getInstance();
        int resultSize = 0;
        for (Iterator it = entities.iterator(); it.hasNext();) {
            boolean result = true;
            // Creation times step one second per entity, starting one second after now, so they
            // follow iteration order; three entities get now+1s, now+2s and now+3s.
            calendar.add(Calendar.SECOND, 1);
            Entity entity = (Entity) it.next();
            entity.setDateCreated(calendar.getTime());
            // A create that does not return 1 only stops the entity being counted; the loop
            // carries on, and the link row is still created.
            result &= owner.entityDao.create(entity) == 1;
            FeedEntity feedEntity = new FeedEntity();
            feedEntity.setFeed(owner.feed);
            feedEntity.setEntity(entity);
            result &= owner.feedEntityDao.create(feedEntity) == 1;
            if (result) {
                resultSize += 1;
            }
        }
        return resultSize;
	}
    
}
