/*
 * Checked exception for the app, built with no cause or with a wrapped cause.
 */
package com.cyvotia.app510148.logging;

public class AppException extends Exception {
	
	public AppException() {
		super();
	}

	public AppException(Throwable throwable) {
		super(throwable);
	}
	
}
