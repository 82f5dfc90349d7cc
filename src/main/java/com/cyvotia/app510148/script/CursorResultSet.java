package com.cyvotia.app510148.script;

import android.database.Cursor;

/**
 * Reads values from the first column (index 0). Each read moves the cursor forward one row.
 */
public final class CursorResultSet extends ScriptResultSet {
	
	private Cursor cursor;
	private boolean rowValid = false;

	/**
	 * CursorResultSet based on a Cursor.
	 */
	public CursorResultSet(Cursor cursor) {
		super();
		this.cursor = cursor;
		// An empty result leaves hasRow false from the start.
		rowValid = cursor.moveToFirst();
	}

	@Override
	public final boolean hasRow() {
		return rowValid;
	}
	
	@Override
	public final boolean readBoolean(){
		// Only the value 1 counts as true.
		boolean result = (cursor.getInt(0) == 1);
		rowValid = cursor.moveToNext();
		return result;
	}

	@Override
	public final long readLong() {
		long result = cursor.getLong(0);
		rowValid = cursor.moveToNext();
		return result;
	}

	@Override
	public final boolean hasColumn(final String columnName){
		return cursor.getColumnIndex(columnName) >= 0;
	}

	@Override
	public final void close() {
		cursor.close();
	}
}
