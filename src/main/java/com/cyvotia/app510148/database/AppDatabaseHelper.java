/*
 * Builds and upgrades the SQLite schema for ORMLite by running SQL scripts from the app's assets
 * through SqliteScriptExecutor. onCreate runs the creation script and then calls onUpgrade, which
 * runs the update script only when the new version is higher than the old one. Script failures are
 * reported and swallowed, so opening the database goes on even when a script fails.
 */
package com.cyvotia.app510148.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app510148.logging.ErrorReporter;
import com.cyvotia.app510148.logging.FatalAppException;
import com.cyvotia.app510148.script.SqliteScriptExecutor;
import com.cyvotia.app510148.tracking.LoggerModule;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

public final class AppDatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Kept so onCreate and onUpgrade can read their scripts from the assets.
     */
    private Context context;
    private String databaseName;

    public AppDatabaseHelper(Context context, String databaseName, int version) {
        super(context, databaseName, null, version);
        this.context = context;
        this.databaseName = databaseName;
    }

    @Override
    public final void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        LoggerModule.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper creating DB " + databaseName);

        SqliteScriptExecutor executor = new SqliteScriptExecutor(database, "db_create.xml");
        try {
            executor.runFromAssets(context);
        } catch (FatalAppException e) {
            ErrorReporter.report(e);
        }

        // With oldVersion 1 and newVersion 0 the guard in onUpgrade is false, so this call only
        // writes its log line and db_update.xml is not run on a newly created database.
        onUpgrade(database, connectionSource, 1, 0);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        LoggerModule.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper onUpgrade");

        // only update for anything past initial DB creation
        if (newVersion > oldVersion) {
            // The same whole script runs for any version step; the version numbers only decide
            // whether it runs.
            SqliteScriptExecutor executor = new SqliteScriptExecutor(database, "db_update.xml");
            try {
                executor.runFromAssets(context);
            } catch (FatalAppException e) {
                ErrorReporter.report(e);
            }
		}
	}
}
