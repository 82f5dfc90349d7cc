/*
 * Renders a throwable's full printed stack trace into a String.
 */
package com.cyvotia.app510148.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public final class StackTraces {

	/**
	 * Convert a Java Exception stack trace to a String
	 */
	public static final String stackTraceToString(Throwable e) {
		
		// The message is the result only if flushing throws IOException; otherwise the printed
		// trace replaces it.
		String result = e.getMessage();

		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer, true);
		e.printStackTrace(printWriter);

		try {
			printWriter.flush();
			writer.flush();
			result = writer.toString();
		}
		catch (IOException ioe) {
			// ignore
		}

		return result;
	}
}
