/*
 * Callback that receives one text message; ProgressCallback builds on it.
 */
package com.cyvotia.app510148.callback;

public interface MessageCallback {
	
	void onMessage(String message);
	
}
