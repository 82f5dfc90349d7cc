package com.cyvotia.app510148.tracking;

import android.content.Context;

import com.cyvotia.app510148.config.AppConfig;
import com.cyvotia.app510148.config.AppProperties;
import com.cyvotia.app510148.config.AssetConfigSource;
import com.cyvotia.app510148.config.RemoteConfigSource;
import com.cyvotia.app510148.download.FallbackDownloader;
import com.cyvotia.app510148.download.HttpDownloader;
import com.cyvotia.app510148.download.UrlDownloader;

import java.io.IOException;

import org.json.JSONException;

public final class ConfigModule extends BaseModule
{
	private AppProperties configManager;
	private AppConfig config;
	
	private FallbackDownloader configProvider;
	
	public ConfigModule() {	}
	
	
	@Override
	protected synchronized final boolean initialize(Context context) throws IOException, JSONException{
		
		// Skips reloading while both objects are held. release clears them, forcing a full reload.
		if( config == null || configManager == null )
		{
			configManager = AppProperties.getInstance();
			// Properties load first because the live-config switch and max life come from them.
			configManager.load(context);
			
			//load local config
			AssetConfigSource assetConfigSource = new AssetConfigSource("config.json");
			// The bundled config.json supplies the cyvotia host and build pk for the remote request. It remains
			// the result when live config is off.
			config = assetConfigSource.loadConfig(context);
			
			//check if we should load live config
			if (configManager.getBooleanProperty("config.live.enabled")) {
				//setup live config
				String cyvotiaHost = config.getCyvotiaHost();
				String buildPk = config.getBuildPk();
				
				RemoteConfigSource remoteConfigSource = new RemoteConfigSource("config.json", cyvotiaHost, buildPk);
				remoteConfigSource.prepare(context);
				
				//init config downloader
				configProvider = new FallbackDownloader(new HttpDownloader(context), new UrlDownloader(context));
				configProvider.open(context);
				
				remoteConfigSource.setDownloader(configProvider);
				
				//max config life, default is -1
				remoteConfigSource.setMaxAgeMinutes(configManager.getLongProperty("config.max.life", -1L));
				
				// When enabled, the remote result replaces the local config entirely.
				config = remoteConfigSource.loadConfig(context);
			}
			
		}
		
		return true;
	}
	
	@Override
	protected final void release(Context context) {
		configManager = null;
		config = null;
		
		if (configProvider != null) {
			// The downloader exists only if live config was enabled.
			configProvider.close(context);
		}
	}
	
	
	
	public final AppConfig getConfig(){
		return config;
	}
	
	public final AppProperties getConfigManager(){
		return configManager;
	}
	
}
