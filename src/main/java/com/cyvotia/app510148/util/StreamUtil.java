/*
 * Reads a character stream in the given charset to its end, either as one string or as an array of
 * lines. Both methods end every line with "\n", whatever line ending the source used. Neither
 * closes the stream, so the caller keeps that job.
 */
package com.cyvotia.app510148.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

public final class StreamUtil {

	public static final String readStream(InputStream inputStream, String charset) throws IOException {
	
		String result = "";
	
		// A null stream gives the empty string rather than an exception.
		if (inputStream != null) {
			StringBuilder sb = new StringBuilder();
		 
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, charset));
			String line = null;
			// readLine strips \n, \r or \r\n, so "a\r\nb" comes out as "a\nb\n", with a final
			// newline added even when the input had none.
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
		 
			result = sb.toString();
		}
	
		return result;
	}

	/**
	 * Read the InputStream line-by-line. Each line will be appended by a newline
	 * character.
	 * @param is a stream of characters in the specified charset
	 * @param charsetName character set the stream should be read with
	 * @return array of each line in the resulting string, null if the stream is null.
	 */
	public static final String[] readLines(InputStream is, String charsetName) throws IOException {
		
		String[] result = null;
		if (is != null) {
			
			List<String> lines = new LinkedList<String>();
		 
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, charsetName));
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line + "\n");
			}
			// An empty but non-null stream gives a zero-length array, unlike the null returned for
			// a null stream.
			result = lines.toArray(new String[lines.size()]);
		}
		
		return result;
	}
	
}
