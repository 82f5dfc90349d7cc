/*
 * Owns the app's AndroidLogger and exposes it statically through the AppContainer module registry;
 * initialize resets it and always returns true.
 */
package com.cyvotia.app510148.tracking;

import android.content.Context;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.log.AndroidLogger;
import com.cyvotia.app510148.log.Logger;

public final class LoggerModule extends BaseModule
{
	private AndroidLogger logger;
	
	public LoggerModule(){
		// Created in the constructor so logging works before initialize, which only resets it.
		logger = new AndroidLogger();
	}
	
	@Override
	protected final boolean initialize(Context context) {
		if(logger != null)
			logger.reset();
		return true;
	}
	
	/**
	 * Never makes a new logger; every caller shares this module's instance.
	 */
	public static final Logger getLogger(){
		// KEY_LOGGER must map to a LoggerModule, otherwise this cast fails.
		return ((LoggerModule)AppContainer.getInstance().getModule( AppContainer.KEY_LOGGER )).logger;
	}
}
