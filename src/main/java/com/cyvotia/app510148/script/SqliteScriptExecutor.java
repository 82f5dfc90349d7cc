/*
 * Binds the script runner to a SQLiteDatabase. Queries go through rawQuery wrapped in a
 * CursorResultSet. Updates and inserts compile each SQL string, execute it without bindings, and
 * close the statement even on failure.
 */
package com.cyvotia.app510148.script;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public final class SqliteScriptExecutor extends AssetScriptRunner {
	
	private SQLiteDatabase db;

	/**
	 * Executes ad-hoc SQLite scripts.
	 */
	public SqliteScriptExecutor(SQLiteDatabase db, String assetPath) {
		super(assetPath);
		this.db = db;
	}

	@Override
	public final ScriptResultSet query(final String sql) {
		// The returned result set owns the cursor, and checkDependency closes it.
		Cursor c = db.rawQuery(sql, null);
		
		return new CursorResultSet(c);
	}
	
	@Override
	public final void executeUpdate(String sql){
		SQLiteStatement stmt = db.compileStatement(sql);
		try {
			stmt.execute();
		} finally {
			stmt.close();
		}
	}

	@Override
	public final void executeInsert(String sql) {
		SQLiteStatement stmt = db.compileStatement(sql);
		try {
			stmt.execute();
		} finally {
			stmt.close();
		}
	}

}
