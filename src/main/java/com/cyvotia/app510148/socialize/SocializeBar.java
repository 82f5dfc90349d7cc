/*
 * Returns a social action bar when the config enables social features and supplies both a consumer
 * key and secret. Before that it sets the library's credentials, an optional Facebook app id, and
 * the entity loader. In any other case, including an exception, it falls back to inflating
 * barContainerId as a plain layout.
 */
package com.cyvotia.app510148.socialize;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.config.AppConfig;
import com.cyvotia.app510148.util.StringUtils;
import com.socialize.Socialize;
import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;

public final class SocializeBar {
	
	public static View showSocialBar(Activity activity, int barContainerId, String metaData, String key, String name){
		
		try{
			AppConfig config = AppContainer.getInstance().getConfig().getConfig();
			
			if(config.getSocialEnabled()) {
				String consumerKey = config.getConsumerKey();
				String consumerSecret = config.getConsumerSecret();
				String fbId = config.getThirdPartyKey();
				
				Entity entity = Entity.newInstance(key, name);
				
				entity.setMetaData(metaData);
				
				// The loader is registered before the credential check, so it is set even when no
				// bar is shown.
				Socialize.getSocialize().getConfig().setProperty("socialize.entity.loader", FeedEntityLoader.class.getName());
				
				if(!StringUtils.isBlank(consumerKey) && !StringUtils.isBlank(consumerSecret)) {
					Socialize.getSocialize().getConfig().setSocializeCredentials(consumerKey, consumerSecret);
					
					if(!StringUtils.isBlank(fbId)) {
						Socialize.getSocialize().getConfig().setFacebookAppId(fbId);
					}

					ActionBarOptions options = new ActionBarOptions();
					options.setAddScrollView(false);

					return Socialize.getSocializeUI().showActionBar(activity, barContainerId, entity, options, null);
				}
			} 
		}catch(Exception e){
			e.printStackTrace();
		}

		// no social bar: fall back to the plain layout
		LayoutInflater li = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return li.inflate(barContainerId, null);
	}
	
}
