/*
 * Converts between bytes and single-line Base64 text using Android's Base64 with NO_WRAP.
 */
package com.cyvotia.app510148.util;

import android.util.Base64;

/**
 * Encoding of the values in cache and session files: Base64 on one line, without line breaks, so
 * the encoded text never holds the separators those files use.
 */
public final class Codec {

	public static final byte[] encode(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}

	public static final String encodeToString(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * Accepts a value that still ends in the line break it was read with.
	 */
	public static final byte[] decode(String data) {
		// trim also drops surrounding spaces; data must not be null.
		return Base64.decode(data.trim(), Base64.NO_WRAP);
	}

	public static final String decodeToString(String data) {
		// The String is built with the platform default charset.
		return new String(decode(data));
	}
}
