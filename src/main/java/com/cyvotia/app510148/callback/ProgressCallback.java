/*
 * Extends MessageCallback with error, progress and completion notifications, each passing an
 * Integer value alongside its payload.
 */
package com.cyvotia.app510148.callback;

public interface ProgressCallback extends MessageCallback {
	
	void onError(Exception exception, Integer data);
	
	void onProgress(Object message, Integer data);
	
	void onComplete(Object message, Integer data);
	
}
