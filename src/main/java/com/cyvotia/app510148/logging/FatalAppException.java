/*
 * Final AppException subtype with the same two constructors, taking no cause or a wrapped cause.
 */
package com.cyvotia.app510148.logging;

public final class FatalAppException extends AppException {

	public FatalAppException() {
		super();
	}

	public FatalAppException(Throwable throwable) {
		super(throwable);
	}

}
