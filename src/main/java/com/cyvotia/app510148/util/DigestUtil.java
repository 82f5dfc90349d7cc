/*
 * Computes the MD5 of a string's bytes in the platform default charset and returns it as 32
 * lowercase hex digits.
 */
package com.cyvotia.app510148.util;

import com.cyvotia.app510148.logging.ErrorReporter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DigestUtil {

	/**
	 * MD5 the input string, and return a hex result
	 */
	public static final String md5(String input) {
		
		String result = "";

		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");

			md5.update(input.getBytes());

			byte[] digest = md5.digest();

			StringBuilder sb = new StringBuilder();

			for (int i = 0; i < digest.length; i++) {

				// Masking with 0xff maps a negative byte into 0 to 255. Then toHexString gives one
				// or two digits, for example 0x0a gives "a", which the check below pads to "0a".
				String hex = Integer.toHexString(0xff & digest[i]);
				                	   
				// pad single hex digits with a leading zero
				if (hex.length() == 1) {
					sb.append("0");
				}
				sb.append(hex);
			}

			result = sb.toString();
		} 
		catch (NoSuchAlgorithmException e) {
			ErrorReporter.report(e);
		}

		// Stays the empty string when MD5 is unavailable.
		return result;
	}
}
