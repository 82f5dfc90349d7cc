package com.cyvotia.app510148.tracking;

import android.content.Context;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.log.AndroidLogger;
import com.cyvotia.app510148.log.Logger;

public final class ApiModule extends BaseModule
{
	private AndroidLogger apiClient;
	
	public ApiModule(){
		// Created in the constructor so logging works before initialize, which only resets it.
		apiClient = new AndroidLogger();
	}
	
	@Override
	protected final boolean initialize(Context context) {
		if(apiClient != null)
			apiClient.reset();
		return true;
	}
	
	public static final Logger getApiClient(){
		// KEY_PREFERENCES must map to an ApiModule, otherwise this cast fails.
		ApiModule preferencesModule = (ApiModule)AppContainer.getInstance().getModule( AppContainer.KEY_PREFERENCES );
		return preferencesModule.apiClient;
	}
}
