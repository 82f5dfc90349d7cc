/*
 * The two connection states NetworkModule can record: connected, or airplane mode on.
 */
package com.cyvotia.app510148.tracking;

public enum ConnectionType {
	CONNECTED,
	AIRPLANE_MODE
}
