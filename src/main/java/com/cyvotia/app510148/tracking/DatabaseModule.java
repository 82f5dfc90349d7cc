/*
 * Sets up database access. It reads the version and file name from properties, registers a
 * DatabaseHelperFactory built around this module with the shared holder, and takes the helper from
 * it. Outside test mode it then starts a ClearEntriesTask. release cancels that task, releases the
 * holder and clears the ORMLite DAO cache.
 */
package com.cyvotia.app510148.tracking;

import android.content.Context;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.database.DatabaseHelperHolder;
import com.cyvotia.app510148.feed.ClearEntriesTask;
import com.cyvotia.app510148.logging.ErrorReporter;
import com.cyvotia.app510148.util.Codec;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;

import java.io.IOException;

public final class DatabaseModule extends BaseModule
{
	private OrmLiteSqliteOpenHelper dbHelper;
	private ClearEntriesTask clearTask = null;
	
	//set by database module
	int dbVersion;
	String dbName;
	private boolean testMode = false;
	
	public DatabaseModule(){
		
	}
	
	@Override
	public final boolean isEnabled(){
		return false;
	}
	
	@Override
	protected final boolean initialize(Context context) {
		dbVersion = AppContainer.getInstance().getConfig().getConfigManager().getIntProperty("db.version", 1);
		
		if( testMode )
			dbName = Codec.encodeToString(String.valueOf(Math.random()).getBytes());
		else
			dbName = AppContainer.getInstance().getConfig().getConfigManager().getPropertyOrDefault("db.name", "appdata.db");
		
		DatabaseHelperFactory factory = new DatabaseHelperFactory( this );
		DatabaseHelperHolder.getInstance().setFactory(factory);
		this.dbHelper = DatabaseHelperHolder.getInstance().getHelper(context);
		
		if(this.dbHelper != null && !testMode){
			
			// If there is a database loading task running then interrupt it first
			if (clearTask != null)
				clearTask.cancel(true);
			
			//start the load clear entries task
			clearTask = new ClearEntriesTask();
			clearTask.execute(context);
		}
		
		// A null helper makes initialize return false, so BaseModule leaves started unset and a
		// later init tries again.
		return dbHelper != null;
	}
	
	@Override
	protected final void release(Context context) throws IOException {
		try {
			if( clearTask != null ){
				clearTask.cancel(true);
				clearTask = null;
			}
			DatabaseHelperHolder.getInstance().release();
			
		} catch (Exception x) {
			ErrorReporter.report(x);
		} finally {
			// Runs in finally, so the DAO cache is cleared even when releasing the helper throws.
			DaoManager.clearCache();	
		}
		super.release(context);
	}
	
	public final OrmLiteSqliteOpenHelper getDbHelper(){
		return dbHelper;
	}
}
