/*
 * Tracks connection state. initialize records AIRPLANE_MODE when airplane mode is on and CONNECTED
 * otherwise, and setConnectionType lets other code change it later.
 */
package com.cyvotia.app510148.tracking;

import android.content.Context;

import com.cyvotia.app510148.util.NetworkUtil;

public final class NetworkModule extends BaseModule
{
	/**
	 * Reads as CONNECTED until initialize runs.
	 */
	private ConnectionType connectionType = ConnectionType.CONNECTED;
	
	@Override
	protected synchronized final boolean initialize(Context context) {
		
		// figure out connection status on startup
		if (NetworkUtil.isAirplaneModeOn(context)) {
			connectionType = ConnectionType.AIRPLANE_MODE;
		} else {
			connectionType = ConnectionType.CONNECTED;
		}
		return true;
	}

	
	public final ConnectionType getConnectionType() {
		return connectionType;
	}
	public final void setConnectionType(ConnectionType connectionType) {
		this.connectionType = connectionType;
	}
	
	
}
