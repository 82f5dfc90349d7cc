/*
 * Wires up analytics and crash reporting. initialize reads the Flurry id and starts Crittercism
 * with the id, key and secret properties, adding app metadata when the config pk is positive.
 * resume opens a Flurry session and logs a SESSION event with the same metadata, but only when
 * flurry.enabled is set. pause closes that session. logError forwards exceptions to Flurry only
 * while a session is open.
 */
package com.cyvotia.app510148.tracking;

import android.content.Context;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.config.AppConfig;
import com.cyvotia.app510148.config.AppProperties;
import com.cyvotia.app510148.logging.ErrorReporter;
import com.cyvotia.app510148.util.StackTraces;
import com.crittercism.app.Crittercism;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class AnalyticsModule extends BaseModule {
	private static final AnalyticsModule INSTANCE = new AnalyticsModule();
	
	private String flurryId = null;
	/**
	 * True from a resume that ran with Flurry enabled until the next such pause; logError and
	 * pause check it so that no calls reach Flurry outside a session.
	 */
	private boolean sessionStarted = false;
	
	public AnalyticsModule(){
		
	}
	
	@Override
	protected synchronized final boolean initialize(Context context) {
		
		//flurry analytics
		getFlurryId();
		
		//crittercism error reporting
		String appId = AppContainer.getInstance().getConfig().getConfigManager().getProperty("crittercism.id");
		String appKey = AppContainer.getInstance().getConfig().getConfigManager().getProperty("crittercism.key");
		String appSecret = AppContainer.getInstance().getConfig().getConfigManager().getProperty("crittercism.secret");
		Crittercism.init(context.getApplicationContext(), appId, appKey, appSecret);
		
		try {
			AppConfig config = AppContainer.getInstance().getConfig().getConfig();
			
			int pk = config.getPk();
			// Metadata is attached only for a positive app pk; a pk of zero or less leaves
			// Crittercism without it.
			if(pk > 0){
				JSONObject metaData = new JSONObject();
				metaData.put("APP_ID", String.valueOf(pk));
				metaData.put("BUILD_ID", config.getBuildPk());
				metaData.put("USER_ID", config.getUser());
				metaData.put("Display name", config.getDisplayName());
				metaData.put("Revision", config.getVersion());
						
				Crittercism.setMetadata(metaData);
			}
		} 
		catch(Exception x) {
			// Any failure while building or setting the metadata is reported rather than thrown,
			// so initialize still returns true and the module counts as started.
			ErrorReporter.report(x);
		}
		
		return true;
	}
	
	public void logError(Throwable e){
		if(AnalyticsModule.isFlurryEnabled() && sessionStarted){
			String message = e.getMessage();
			if(message == null)
				 message = e.getClass().getSimpleName();
			String trace = StackTraces.stackTraceToString(e);
			// Flurry receives at most 255 characters; for example, a 1,000-character trace is cut
			// to its first 255.
			if(trace != null && trace.length() > 255)
				trace = trace.substring(0, 255);
			
			FlurryAgent.onError(message, trace, e.getClass().getSimpleName());
		}
	}
	
	@Override
	public void resume(Context context) throws IOException {
		super.resume(context);
		if(AnalyticsModule.isFlurryEnabled()){
			LoggerModule.getLogger().info("Flurry start session");
			FlurryAgent.a();
			FlurryAgent.onStartSession(context, getFlurryId());
			
			AppConfig config = AppContainer.getInstance().getConfig().getConfig();
			int pk = config.getPk();
			if(pk > 0){
				Map metaData = new HashMap();
				metaData.put("APP_ID", String.valueOf(pk));
				metaData.put("BUILD_ID", config.getBuildPk());
				metaData.put("USER_ID", config.getUser());
				metaData.put("Display name", config.getDisplayName());
				metaData.put("Revision", config.getVersion());
						
	            FlurryAgent.logEvent("SESSION", metaData);
			}
			
			sessionStarted = true;
		}
	}
	
	@Override
	public void pause(Context context) {
		super.pause(context);
		if(AnalyticsModule.isFlurryEnabled() && sessionStarted){
			LoggerModule.getLogger().info("Flurry end session");
			FlurryAgent.onEndSession(context);
			sessionStarted = false;
		}
	}
	
	private String getFlurryId() {
		if(this.flurryId == null){
			this.flurryId = AppContainer.getInstance().getConfig().getConfigManager().getProperty("flurry.id");
		}
		return flurryId;
	}

	/**
	 * Reads the flag on every call instead of caching it; if no property manager is available yet,
	 * Flurry is treated as disabled.
	 */
	private static boolean isFlurryEnabled(){
		AppProperties properties = AppContainer.getInstance().getConfig().getConfigManager();
		if(properties != null)
			return properties.getBooleanProperty("flurry.enabled");
		else
			return false;
	}

}
