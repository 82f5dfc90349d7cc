/*
 * Hashes a string's default-charset bytes with one shared MD5 digest and returns 32 lowercase hex
 * digits.
 */
package com.cyvotia.app510148.util;

import com.cyvotia.app510148.logging.ErrorReporter;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {

	static MessageDigest digest = null;

	static {
		try {
			digest = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException nsae) {
			ErrorReporter.report(nsae);
		}
	}

	public static String md5Hex(String value) {

		String md5 = value;
		try {
			if (digest == null) {
				digest = MessageDigest.getInstance("MD5");
			}

			byte[] b = digest.digest(value.getBytes());
			// BigInteger drops leading zero digits, so a digest starting with byte 0x00 yields
			// fewer than 32 characters until the loop below pads it back.
			md5 = new BigInteger(1, b).toString(16);

			while ( md5.length() < 32 ) {
				md5 = "0"+md5;
			}

		}
		catch (NoSuchAlgorithmException nsae) {
			ErrorReporter.report(nsae);
		}

		// When no MD5 digest can be obtained, the input itself is returned unchanged.
		return md5;
	}
}
