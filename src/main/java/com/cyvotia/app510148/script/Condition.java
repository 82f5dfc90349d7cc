package com.cyvotia.app510148.script;

/**
 * How to resolve the result of a dependent statement?
 * equal- equal to value (compares return type of value to
 *  returned dataset - failure of a where clause results in '0', which let's
 *  you effectively exist test
 * greaterthan - greater than value
 * (long & boolean only)
*/
public enum Condition{
	equal,
	greaterthan,
	greaterthanequal,
	lessthanequal,
	lessthan,
	notequal,
	// value == true (for bool's only) based on whether or not the query returned any rows.
	exists,
	/**
	 * Compares whether the named column exists against the bool expected value.
	 */
	column_exists
}
