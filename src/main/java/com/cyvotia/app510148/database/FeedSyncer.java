/*
 * sync sorts fetched items into insert and update lists using the key collection from fetchRemote,
 * and puts the keys from loadExisting that are absent remotely into a delete list. It then applies
 * the lists in the order insert, update, delete. Both key collections are modified in place. A
 * progress message goes out for each item sorted, against a total of the fetched items plus the
 * keys to delete.
 */
package com.cyvotia.app510148.database;

import com.cyvotia.app510148.callback.MessageCallback;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * FeedSyncer compares fetched items with the stored ones and hands the items to insert,
 * update and delete to the subclass.
 */
public abstract class FeedSyncer {

    public final SyncResult sync(Collection fetched, MessageCallback listener) {
        SyncResult result = new SyncResult();
        Collection remoteKeys = fetchRemote(fetched);
        Collection existingKeys = loadExisting();

        // remove items existing on server so existingKeys are items that should be deleted
        if (existingKeys != null && remoteKeys != null) {
            // Must run before the loop below removes keys from remoteKeys; run afterwards, stored
            // items that were also fetched would remain here and be deleted.
            existingKeys.removeAll(remoteKeys);
        }

        // For example, 5 fetched items and 2 keys left to delete give 7, so each report moves the
        // percentage by about 14.
        int totalItems = fetched.size() + existingKeys.size();
        List insertList = new LinkedList();
        List updateList = new LinkedList();
        List deleteList = new LinkedList();

        // A null or empty fetchRemote result sends every fetched item to insert.
        boolean update = remoteKeys != null && remoteKeys.size() > 0;
        if (update) {
            for (Iterator iter = fetched.iterator(); iter.hasNext(); ) {
                Identifiable item = (Identifiable) iter.next();
                Object key = item.getIdentifier();
                if (!remoteKeys.contains(key)) {
                    insertList.add(item);
                } else {
                    updateList.add(item);
                }
                // Removing the key means a later fetched item with the same identifier is
                // inserted, not updated: remoteKeys {a} with fetched [a, a, b] gives one update
                // and two inserts.
                remoteKeys.remove(key);
                result.processed++;
                reportProgress(result, listener, totalItems);
            }

            // remove all the rest
            remoteKeys.clear();
        } else {
            // empty cache so all items should be inserted
            for (Iterator iter = fetched.iterator(); iter.hasNext(); ) {
                insertList.add((Identifiable) iter.next());
                result.processed++;
                reportProgress(result, listener, totalItems);
            }
        }

        for (Iterator iter = existingKeys.iterator(); iter.hasNext(); ) {
            // The delete list holds the keys from loadExisting, not Identifiable items.
            deleteList.add(iter.next());
            result.processed++;
            reportProgress(result, listener, totalItems);
        }

        // apply the changes
        if (insertList.size() > 0) {
            // A count stays 0 when its list is empty, because the subclass method is then not
            // called.
            result.added = insert(insertList);
        }
        if (updateList.size() > 0) {
            result.updated = update(updateList);
        }
        if (deleteList.size() > 0) {
            result.deleted = delete(deleteList);
        }

        return result;
    }

    private static void reportProgress(SyncResult result, MessageCallback listener, int totalItems) {
        if (listener != null) {
            // For example, 3 processed of 8 gives 37.5, which Math.round turns into 38, so the
            // message is "Updating...38%".
            listener.onMessage("Updating..." + String.valueOf(Math.round(((float) result.processed / (float) totalItems) * 100f)) + "%");
        }
    }

    public abstract Collection loadExisting();

    public abstract Collection fetchRemote(Collection allData);

    public abstract int delete(Collection deleteList);

    public abstract int insert(Collection insertList);

    public abstract int update(Collection updateList);
}
