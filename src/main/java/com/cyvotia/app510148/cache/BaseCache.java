/*
 * Keeps three structures in step under the cache's lock: records maps each key to its CacheRecord,
 * usage orders TimedKeys by last use, and usageKeys finds each key's TimedKey so it can be moved.
 * Every entry goes in through load, which replaces, touches and trims, and get falls back to the
 * factory, reading a new request's state before loading it. remove is the single eviction path and
 * releases with force, while clear and replacement release without it. Hook failures are reported
 * and swallowed, so one bad request does not stop a sweep.
 */
package com.cyvotia.app510148.cache;

import android.content.Context;

import com.cyvotia.app510148.logging.ErrorReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * In-memory cache of CacheRequests by key. Entries expire after the default TTL without use
 * (zero or less keeps them) and the least recently used go first when the entry limit (checked
 * on every put) or the byte limit is passed. Between start and stop a reaper thread removes the
 * expired entries and applies both limits every reap cycle.
 *
 * The requests' hooks: getSize(context) is an entry's size in bytes; release(context, true)
 * runs when an entry expires or is evicted and deletes its stored copy, release(context, false)
 * when it is cleared or replaced and only frees its memory; readState(context) reads the stored
 * state of an entry the factory makes; writeState(context) writes each entry's state when the
 * cache stops.
 */
public class BaseCache {

	/**
	 * Given to the requests' hooks and loads. FeedCache is built without one and gets it in init.
	 */
	protected Context context;

	/**
	 * Key to CacheRecord; read and changed only under the cache's lock.
	 */
	private final Map records;
	/**
	 * Keys ordered by last use, oldest first, and the TimedKey each key has in that order.
	 */
	private final TreeSet usage = new TreeSet();
	/**
	 * A new TimedKey carries a new time and would not match the old one, so this map is what lets
	 * touch find and drop a key's earlier place in usage.
	 */
	private final Map usageKeys = new HashMap();

	private RequestFactory factory;
	/**
	 * Starts at -1, so entries never expire until a TTL is set.
	 */
	private long defaultTtl = -1;
	private long maxCapacity;
	/**
	 * Starts at -1, so there is no byte limit until one is set.
	 */
	private long maxCapacityBytes = -1;
	private long reapCycle = -1;
	private CacheReaper reaper;

	/**
	 * A maxCapacity of zero or less sets no entry limit.
	 */
	public BaseCache(Context context, int initialCapacity, int maxCapacity) {
		this.context = context;
		// HashMap rejects a negative initial capacity, so negatives become 0.
		this.records = new HashMap(Math.max(initialCapacity, 0));
		this.maxCapacity = maxCapacity;
	}

	public void init(Context context) {
		this.context = context;
	}

	/**
	 * ImageModule sets the image cache up through configure only, so this runs init (which starts
	 * LoadDataCache's queue); subclasses add their settings after it.
	 */
	public void configure(Context context) {
		init(context);
	}

	/**
	 * Stores the request under the key, replacing any entry it had. Subclasses override this to
	 * link their entries to themselves, so every way in (put, get, CacheStore.load) goes through
	 * it. Returns false for a null key or request.
	 */
	public boolean load(Comparable key, CacheRequest request) {
		if (key == null || request == null) {
			return false;
		}
		synchronized (this) {
			// Each new record takes the current defaultTtl, so a changed TTL reaches only entries
			// loaded after it.
			CacheRecord old = (CacheRecord) records.put(key, new CacheRecord(this, request, key, defaultTtl));
			// Putting the same request again does not release it, since it is still the stored
			// one.
			if (old != null && old.getRequest() != request) {
				release(old, false);
			}
			// Touching before trimming makes the new key the newest, and passing it to trim means
			// it is never the one evicted.
			touch(key);
			trim(key);
		}
		return true;
	}

	public final boolean put(Comparable key, CacheRequest request) {
		return load(key, request);
	}

	/**
	 * The entry for the key. A missing one is asked of the factory, if any, and kept.
	 */
	public final synchronized CacheRequest get(Comparable key) {
		CacheRequest request = getCached(key);
		if (request == null && key != null && factory != null) {
			request = factory.findRequest(key);
			if (request != null) {
				// The state is read before the request is stored, and load goes through any
				// subclass override.
				read(request);
				load(key, request);
			}
		}
		return request;
	}

	/**
	 * The entry for the key if the cache holds one that has not expired; the factory is not asked.
	 */
	private CacheRequest getCached(Comparable key) {
		// A null key finds nothing.
		CacheRecord record = key == null ? null : (CacheRecord) records.get(key);
		if (record == null) {
			return null;
		}
		long now = System.currentTimeMillis();
		// An expired entry is removed on access and its stored copy released, as the reaper would
		// do.
		if (isExpired(record, now)) {
			remove(key);
			return null;
		}
		if (!record.isPermanent()) {
			// Replacing the record with the same lifetime restarts its expiry, so an entry with a
			// 60 s lifetime read after 50 s lasts about 60 s more.
			records.put(key, new CacheRecord(this, record.getRequest(), key, record.getLifetime()));
		}
		touch(key);
		return record.getRequest();
	}

	/**
	 * A copy, so callers may get or put while they go through it.
	 */
	public final synchronized Set getKeys() {
		return new HashSet(records.keySet());
	}

	/**
	 * Drops every entry, freeing its memory but keeping its stored copy.
	 */
	public final synchronized void clear() {
		// The values are copied first because records.clear() empties the live view; the releases
		// then run once the maps are empty.
		List all = new ArrayList(records.values());
		records.clear();
		usage.clear();
		usageKeys.clear();
		for (Iterator it = all.iterator(); it.hasNext();) {
			release((CacheRecord) it.next(), false);
		}
	}

	public final synchronized void setFactory(RequestFactory factory) {
		this.factory = factory;
	}

	/**
	 * In milliseconds; applies to entries stored from now on.
	 */
	public final synchronized void setDefaultTtl(long defaultTtl) {
		this.defaultTtl = defaultTtl;
	}

	public final synchronized void setMaxCapacity(long maxCapacity) {
		this.maxCapacity = maxCapacity;
	}

	/**
	 * Limit of the entries' summed sizes; zero or less sets none.
	 */
	public final synchronized void setMaxCapacityBytes(long maxCapacityBytes) {
		this.maxCapacityBytes = maxCapacityBytes;
	}

	/**
	 * In milliseconds; zero or less runs no reaper. Takes effect at the next start.
	 */
	public final synchronized void setReapCycle(long reapCycle) {
		this.reapCycle = reapCycle;
	}

	public final synchronized void start() {
		// A second start while a reaper runs does nothing.
		if (reaper == null && reapCycle > 0) {
			reaper = new CacheReaper(this, reapCycle);
			reaper.start();
		}
	}

	/**
	 * Stops the reaper and lets every entry write its state.
	 */
	public final synchronized void stop() {
		if (reaper != null) {
			reaper.interrupt();
			// Clearing the field lets a later start create a fresh reaper.
			reaper = null;
		}
		// Entries stay in the cache after their state is written.
		for (Iterator it = records.values().iterator(); it.hasNext();) {
			write(((CacheRecord) it.next()).getRequest());
		}
	}

	/**
	 * Run by the reaper: removes the expired entries, then applies the limits.
	 */
	final synchronized void reap() {
		long now = System.currentTimeMillis();
		// Works on a copy because remove changes records during the loop.
		List all = new ArrayList(records.values());
		for (Iterator it = all.iterator(); it.hasNext();) {
			CacheRecord record = (CacheRecord) it.next();
			if (isExpired(record, now)) {
				remove(record.getKey());
			}
		}
		// No key is protected here, unlike in load.
		trim(null);
		trimBytes();
	}

	private static boolean isExpired(CacheRecord record, long now) {
		// An expiry exactly equal to now already counts as expired.
		return !record.isPermanent() && record.getExpiry() <= now;
	}

	private void touch(Comparable key) {
		TimedKey old = (TimedKey) usageKeys.get(key);
		if (old != null) {
			usage.remove(old);
		}
		TimedKey timedKey = new TimedKey(this, key, System.currentTimeMillis());
		usage.add(timedKey);
		usageKeys.put(key, timedKey);
	}

	/**
	 * Evicts the least recently used entries, never keep, until the entry limit holds.
	 */
	private void trim(Comparable keep) {
		// A limit of zero or less skips the loop entirely.
		while (maxCapacity > 0 && records.size() > maxCapacity) {
			Comparable oldest = oldestKey(keep);
			// Only the protected key is left, so the loop stops rather than spin.
			if (oldest == null) {
				break;
			}
			remove(oldest);
		}
	}

	/**
	 * Evicts the least recently used entries until the byte limit holds. Sizes grow as loads
	 * finish, so this runs in reap rather than on every put; it needs a context to size entries.
	 */
	private void trimBytes() {
		if (maxCapacityBytes > 0 && context != null) {
			long total = 0;
			for (Iterator it = records.values().iterator(); it.hasNext();) {
				// Sizes are summed fresh each reap because they change as loads finish.
				total += size((CacheRecord) it.next());
			}
			while (total > maxCapacityBytes) {
				Comparable oldest = oldestKey(null);
				if (oldest == null) {
					break;
				}
				// Subtracted before remove, which drops the record: with a limit of 100 and sizes
				// A=60 (oldest), B=70, the total 130 drops to 70 after A goes.
				total -= size((CacheRecord) records.get(oldest));
				remove(oldest);
			}
		}
	}

	private Comparable oldestKey(Comparable keep) {
		for (Iterator it = usage.iterator(); it.hasNext();) {
			Comparable key = ((TimedKey) it.next()).key;
			// Walks from the oldest use and skips only the protected key.
			if (keep == null || !keep.equals(key)) {
				return key;
			}
		}
		return null;
	}

	private long size(CacheRecord record) {
		try {
			return record.getRequest().getSize(context);
		} catch (Exception e) {
			ErrorReporter.report(e);
			// An entry whose size cannot be read counts as 0 bytes.
			return 0;
		}
	}

	private void remove(Comparable key) {
		// An absent key removes nothing and releases nothing.
		CacheRecord record = (CacheRecord) records.remove(key);
		TimedKey timedKey = (TimedKey) usageKeys.remove(key);
		if (timedKey != null) {
			usage.remove(timedKey);
		}
		if (record != null) {
			release(record, true);
		}
	}

	// The hooks below report errors rather than throw them.

	private void release(CacheRecord record, boolean force) {
		try {
			record.getRequest().release(context, force);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	private void read(CacheRequest request) {
		try {
			request.readState(context);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	private void write(CacheRequest request) {
		try {
			request.writeState(context);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}
}
