/*
 * A persistable record of one session. toMap folds the start time, end time and type into the
 * attributes map, and restore reads them back out of a stored map. Times of -1 mean not set.
 * Subclasses keep their own attributes in the same map and may override isPending.
 */
package com.cyvotia.app510148.session;

import com.cyvotia.app510148.cache.store.InternalStoragePersistable;

import java.util.HashMap;
import java.util.Map;

public class Session extends InternalStoragePersistable {
    private long startTime = -1L;
    private long endTime = -1L;
    private boolean started = false;
    private SessionType type = SessionType.OPEN;

    /**
     * Holds both saved and restored values; toMap returns this same map, not a copy.
     */
    protected final Map attributes = new HashMap();

    public Session(final SessionType type) {
        // The name is the lowercased type followed by the millisecond clock, so two sessions of
        // one type made in the same millisecond share a name.
        this(type.name().toLowerCase() + System.currentTimeMillis(), type);
    }

    protected Session(final String name) {
        super(name);
    }

    public Session(final String name, final SessionType type) {
        super(name, "session_");
        this.type = type;
    }

    @Override
    public final Map toMap() {
        this.attributes.put("startTimeMS", String.valueOf(this.startTime));
        this.attributes.put("endTimeMS", String.valueOf(this.endTime));
        this.attributes.put("sessionType", this.type.name());
        return this.attributes;
    }

    @Override
    public final void restore (final Map map) {
        this.attributes.putAll(map);
        // Missing times fall back to -1. A non-numeric value makes parseLong throw, and
        // SessionQueue.restore catches and reports it.
        this.startTime = map.get("startTimeMS") == null ? -1L : Long.parseLong((String) map.get("startTimeMS"));
        this.endTime =  map.get("endTimeMS") == null ? -1L : Long.parseLong((String) map.get("endTimeMS"));
        final String type = (String) map.get("sessionType");
        if (type != null) {
            try {
                // An unknown type name falls back to OPEN instead of failing the restore.
                this.type = SessionType.valueOf(type);
            } catch (Exception e) {
                e.printStackTrace();
                this.type = SessionType.OPEN;
            }
        }
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final void start() {
        this.startTime = System.currentTimeMillis();
        this.endTime = -1L;
        this.started = true;
    }

    public boolean isPending() {
        return true;
    }

    public final SessionType getType() {
        return this.type;
    }
}
