package com.cyvotia.app510148.script;

/*
 * Statement mode - select vs update/insert
*/
public enum StatementMode {
	select,
	update,
	/**
	 * Insert and update run the same way in SqliteScriptExecutor.
	 */
	insert
}
