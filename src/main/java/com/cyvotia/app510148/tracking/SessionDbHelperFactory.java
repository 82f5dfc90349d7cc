package com.cyvotia.app510148.tracking;

import android.content.Context;

import com.cyvotia.app510148.database.AppDatabaseHelper;
import com.j256.ormlite.android.apptools.SqliteOpenHelperFactory;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

final class SessionDbHelperFactory implements SqliteOpenHelperFactory {

    final DatabaseModule settings;

    SessionDbHelperFactory(DatabaseModule settings) {
        this.settings = settings;
    }

    @Override
    public final OrmLiteSqliteOpenHelper getHelper(Context context) {
        return new AppDatabaseHelper(context, settings.dbName, settings.dbVersion);
    }
}
