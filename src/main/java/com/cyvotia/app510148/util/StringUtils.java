/*
 * Static string checks: null or whitespace-only text counts as blank, and isNullOrBlank also
 * treats the trimmed word null, in any letter case, as blank.
 */
package com.cyvotia.app510148.util;

public final class StringUtils {

	public static final boolean isBlank(String value) {
	    return (value == null || value.trim().length() == 0);
	}

	public static final boolean isNullOrBlank(String value) {
	    return isBlank(value) ? true : value.trim().equalsIgnoreCase(("null"));
	}
}
