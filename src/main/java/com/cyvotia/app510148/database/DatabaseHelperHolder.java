/*
 * Holds one process-wide ORMLite open helper behind a singleton. The helper is built lazily on the
 * first getHelper call, from a factory that callers may set beforehand and that otherwise defaults
 * to ClassNameProvidedOpenHelperFactory. release closes and drops the helper, so the next
 * getHelper call builds a fresh one.
 */
package com.cyvotia.app510148.database;

import android.content.Context;

import com.j256.ormlite.android.apptools.ClassNameProvidedOpenHelperFactory;
import com.j256.ormlite.android.apptools.SqliteOpenHelperFactory;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * Manages and creates an instance of the database helper.
 */
public final class DatabaseHelperHolder {

    private static final DatabaseHelperHolder INSTANCE = new DatabaseHelperHolder();
    private SqliteOpenHelperFactory factory;
    /**
     * Volatile so the unlocked first check in getHelper sees a helper that another thread has
     * fully built.
     */
    private volatile OrmLiteSqliteOpenHelper helper = null;

    private DatabaseHelperHolder() {
    }

    public static final DatabaseHelperHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Takes effect only before the first getHelper call or after release, because an existing
     * helper is returned without using the factory.
     */
    public final void setFactory(SqliteOpenHelperFactory factory) {
        this.factory = factory;
    }

    public final OrmLiteSqliteOpenHelper getHelper(Context context) {
        if (helper == null) {
            synchronized (this) {
                if (helper == null) {
                    if (factory == null) {
                        // default to the class name provided
                        factory = new ClassNameProvidedOpenHelperFactory();
                    }
                    // Only the first caller's context reaches the factory; later contexts are
                    // ignored while this helper lives.
                    helper = factory.getHelper(context);
                }
            }
        }
        return helper;
    }

    /**
     * Should be called when done with the helper. Closes the helper and drops it.
     */
    public final void release() {
        synchronized (this) {
            if (helper != null) {
                try {
                    // A NullPointerException from close is ignored so the reference is still
                    // cleared below.
                    helper.close();
                } catch (NullPointerException e) {
                    // ignored
                }
                helper = null;
            }
        }
    }
}
