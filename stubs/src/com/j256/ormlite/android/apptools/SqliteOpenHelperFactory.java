// Stand-in for OrmLite's dropped OpenHelperManager.SqliteOpenHelperFactory (ormlite-android before 4.30).
package com.j256.ormlite.android.apptools;

import android.content.Context;

/**
 * Makes the OrmLiteSqliteOpenHelper for a context.
 */
public interface SqliteOpenHelperFactory {

    OrmLiteSqliteOpenHelper getHelper(Context context);
}
