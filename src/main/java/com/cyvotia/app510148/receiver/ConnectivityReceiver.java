/*
 * Keeps the shared network module's connection type current whenever this receiver gets a
 * broadcast. It decides only from the device's airplane-mode setting and never reads the intent.
 */
package com.cyvotia.app510148.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.tracking.LoggerModule;
import com.cyvotia.app510148.tracking.ConnectionType;
import com.cyvotia.app510148.tracking.NetworkModule;
import com.cyvotia.app510148.util.NetworkUtil;

public class ConnectivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		NetworkModule info = AppContainer.getInstance().getNetworkModule();
		
		if (NetworkUtil.isAirplaneModeOn(context)) {
			LoggerModule.getLogger().info("Airplane mode on");
			info.setConnectionType(ConnectionType.AIRPLANE_MODE);
		}
		else {
			// Any broadcast while airplane mode is off marks the type CONNECTED, without checking
			// whether a network is actually up.
			info.setConnectionType(ConnectionType.CONNECTED);
		}
	}
}
