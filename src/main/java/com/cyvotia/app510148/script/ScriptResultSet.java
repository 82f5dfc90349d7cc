/*
 * Abstract row source for dependency checks: tests rows or columns, reads first-column values, and
 * closes.
 */
package com.cyvotia.app510148.script;

public abstract class ScriptResultSet {
	public abstract boolean hasRow();
	
	public abstract boolean readBoolean();
	public abstract long readLong();
	
	public abstract boolean hasColumn(final String columnName);
	
	public abstract void close();
}
