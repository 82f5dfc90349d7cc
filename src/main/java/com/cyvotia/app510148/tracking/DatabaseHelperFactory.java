/*
 * Supplies ORMLite with a database helper built from the name and version a DatabaseModule holds.
 */
package com.cyvotia.app510148.tracking;

import android.content.Context;

import com.cyvotia.app510148.database.AppDatabaseHelper;
import com.j256.ormlite.android.apptools.SqliteOpenHelperFactory;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

final class DatabaseHelperFactory implements SqliteOpenHelperFactory {

    final DatabaseModule module;

    DatabaseHelperFactory(DatabaseModule module) {
        this.module = module;
    }

    @Override
    public final OrmLiteSqliteOpenHelper getHelper(Context context) {
        // Builds a new helper on every call, using the module's fields as they are at that moment.
        return new AppDatabaseHelper(context, module.dbName, module.dbVersion);
    }
}
