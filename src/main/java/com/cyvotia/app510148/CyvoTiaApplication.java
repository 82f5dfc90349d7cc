/*
 * Initializes the shared app configuration when the process starts, then sets up Urban Airship
 * push only if the config supplies both an app key and a secret. The config must be initialized
 * with the application context before it is read. Push setup must run in order: take off, then
 * enable push, then read the push id.
 */
package com.cyvotia.app510148;

import android.app.Application;
import android.util.Log;

import com.cyvotia.app510148.config.AppConfig;
import com.cyvotia.app510148.util.StringUtils;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

public class CyvoTiaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Runs before any config value is read below.
            AppContainer.getInstance().getConfig().init(this);
            // Load config
            final AppConfig config = AppContainer.getInstance().getConfig().getConfig();

            final String key = config.getUrbanAirshipAppKey();
            final String secret = config.getUrbanAirshipAppSecret();

            // Both values must be non-blank, or push setup is skipped and only a warning is
            // logged.
            if(!StringUtils.isBlank(key) && !StringUtils.isBlank(secret)) {
                // Populate AirshipConfigOptions
                AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions(this);
                options.transport = "helium";
                options.productionAppKey = key;
                options.productionAppSecret = secret;
                options.iapEnabled = false;
                options.inProduction = true;

                // Create airship
                UAirship.takeOff(this, options);

                // Push now init'ed and ready to go
                PushManager.enablePush();

                // The push id is read only after takeOff and enablePush have run.
                Log.i("CyvoTia", "UA App ID: " + PushManager.shared().getPreferences().getPushId() );
            } else {
                Log.w("CyvoTia", "No key or secret found to Urban Airship config");
            }
        } catch (Exception e) {
            // Any failure in config loading or push setup is printed and swallowed, so app startup
            // continues.
            e.printStackTrace();
        }
    }

}
