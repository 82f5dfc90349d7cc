package com.cyvotia.app510148.script;

/**
 * Value type returned by queries (string, integer or bool).
 *
 *@see Condition
 */
public enum ValueType {
	/**
	 * Type names must match exactly in lowercase, as in the script's "type" attribute.
	 */
	string,
	integer,
	bool
}
