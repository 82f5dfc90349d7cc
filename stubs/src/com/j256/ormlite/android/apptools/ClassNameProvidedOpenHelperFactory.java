// Stand-in for OrmLite's dropped ClassNameProvidedOpenHelperFactory (ormlite-android before 4.30).
package com.j256.ormlite.android.apptools;

import android.content.Context;

/**
 * Hands on to the library's OpenHelperManager, which finds the helper class by the
 * open_helper_classname string resource (or the application's generic superclass).
 */
public class ClassNameProvidedOpenHelperFactory implements SqliteOpenHelperFactory {

    @Override
    public OrmLiteSqliteOpenHelper getHelper(Context context) {
        return OpenHelperManager.getHelper(context);
    }
}
