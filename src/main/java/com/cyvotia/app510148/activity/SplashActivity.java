/*
 * Splash screen that initializes the app's modules in order (logger, config, action, storage,
 * image, database, feed) and then moves to the login or main screen. When a splash URL is
 * configured, it shows the splash layout, starts loading the start feed with a SplashCallback, and
 * starts a daemon SplashDelayThread given the maximum splash time. Message code 10001 then pads
 * the wait up to the minimum splash time before leaving. Without a splash URL, or on any startup
 * error, it leaves at once.
 */
package com.cyvotia.app510148.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.R;
import com.cyvotia.app510148.history.HistoryEntry;
import com.cyvotia.app510148.logging.ErrorReporter;
import com.cyvotia.app510148.login.LoginActivity;
import com.cyvotia.app510148.tracking.LoggerModule;
import com.cyvotia.app510148.util.StringUtils;

public class SplashActivity extends BaseActivity {

    /**
     * This is set when the splash layout appears, and handleMessage measures elapsed time from it.
     */
    long startTime;
    boolean minTimeReached = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        minTimeReached = false;

        try {

        	AppContainer.getInstance().getLoggerModule().init(this);
            AppContainer.getInstance().getConfig().init(this);
            AppContainer.getInstance().getActionModule().init(this);
            AppContainer.getInstance().getStorage().init(this);
            AppContainer.getInstance().getImageModule().init(this);
            AppContainer.getInstance().getDatabaseModule().init(this);
            AppContainer.getInstance().getFeedModule().init(this);
            LoggerModule.getLogger().info("Splash Activity Starting");

            //the splash stays up while the start feed loads, between splash.min.ms and splash.max.ms

            getWindow().setWindowAnimations(0);
            if (!StringUtils.isNullOrBlank(AppContainer.getInstance().getConfig().getConfig().getSplashUrl())) {
                setContentView(R.layout.splash_screen);
                startTime = System.currentTimeMillis();
                // The default is 5000 ms when splash.max.ms is not set, and the value goes to the
                // delay thread.
                int maximumSplashTime = AppContainer.getInstance().getConfig().getConfigManager().getIntProperty("splash.max.ms", 5000);
    	        String startUrl;
    	        // The start feed is the last recorded action's URL if there is one, otherwise the
    	        // primary module's URL, as in MainActivity.
    	        HistoryEntry details = AppContainer.getInstance().getActionModule().getLastAction();
    	       	if (details != null) {
    	       		startUrl = details.url;
    	       	} else {
    	       		startUrl = AppContainer.getInstance().getConfig().getConfig().getPrimaryModule().getUrl();
    	       	}

    			SplashCallback listener = new SplashCallback(this);
    			//load the start feed while the splash is showing
    			AppContainer.getInstance().getFeedModule().getFeedManager().loadFeed(startUrl, listener);
                SplashDelayThread delayThread = new SplashDelayThread(this, maximumSplashTime, listener);
                // As a daemon, this thread does not keep the runtime from exiting.
                delayThread.setDaemon(true);
                delayThread.start();
            } else {
                goToMain();
            }

        } catch (Exception e) {
        	ErrorReporter.report(e);
        	goToMain();
        }

	}

    /**
     * Both branches finish the splash and suppress its exit animation, so it never remains on the
     * back stack.
     */
    final void goToMain() {
    	LoggerModule.getLogger().info("Splash screen going to main...");
        if (AppContainer.getInstance().getConfig().getConfig().getLogin()) {
            String loginUrl = AppContainer.getInstance().getConfig().getConfig().getLoginUrl();
            Intent intent = new Intent(this, LoginActivity.class);
            // The configured login URL travels under this extra key.
            intent.putExtra("com.cyvotia.app510148.UiExtra.URL", loginUrl);
    		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        } else {
            Intent main = new Intent(this, MainActivity.class);
    		main.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(main);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected final void handleMessage(Message msg) {
        switch (msg.what) {
            case 10001:
                try {
                    minTimeReached = true;
                    // For example, with the default 3000 ms minimum and a message arriving 1200 ms
                    // after startTime, the handler sleeps 1800 ms; at or past 3000 ms it does not
                    // sleep.
                    int minimumSplashTime = AppContainer.getInstance().getConfig().getConfigManager().getIntProperty("splash.min.ms", 3000);
                    long timeElasped = System.currentTimeMillis() - startTime;
                    if (timeElasped < minimumSplashTime) {
                        try {
                            Thread.sleep(minimumSplashTime - timeElasped);
                        } catch (InterruptedException e) {/*ignore*/}
                    }
                } catch (Exception e) {
                    ErrorReporter.report(e);
                } finally {
                    // This sits in finally, so a config error or an interrupted sleep still ends
                    // the splash.
                    goToMain();
                }
                break;
        }
    }


}
