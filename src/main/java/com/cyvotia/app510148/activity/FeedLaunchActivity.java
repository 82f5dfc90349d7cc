/*
 * Launches a WebViewActivity for a feed. After setting up the app container and database, it
 * builds the target intent from this activity's extras and has the feed manager load the feed at
 * the "url" extra, passing that intent to a FeedLaunchCallback. Any exception is reported, and
 * then an AudioPlayer is started, stopped and released.
 */
package com.cyvotia.app510148.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.R;
import com.cyvotia.app510148.logging.ErrorReporter;
import com.cyvotia.app510148.media.audio.AudioPlayer;

/**
 * Loads the feed at the given url and hands the intent for the WebViewActivity to FeedLaunchCallback.
 *
 */
public class FeedLaunchActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // eliminate all switching activity delays
		try {
            setContentView(R.layout.loading_screen);
            // Zero disables window animations, so the loading screen appears without a transition.
            getWindow().setWindowAnimations(0);
            AppContainer.getInstance().init(this);
            AppContainer.getInstance().getDatabaseModule().init(this);

            Intent entryIntent = new Intent(this, WebViewActivity.class);
            entryIntent.putExtras(getIntent().getExtras());
    		entryIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            String tabLaunchId = getIntent().getExtras().getString("id");
            // An explicit "entry_url" wins; for example, extras with id "42" and no entry_url give
            // the web view an entry_url of "42".
            if (getIntent().getExtras().getString("entry_url") == null && tabLaunchId != null) {
                entryIntent.putExtra("entry_url", tabLaunchId);
            }
            String tabLaunchUrl = getIntent().getExtras().getString("url");
    		AppContainer.getInstance().getFeedModule().getFeedManager().loadFeed(tabLaunchUrl, new FeedLaunchCallback(this, entryIntent));
		} catch (Exception e) {
			ErrorReporter.report(e);
			try {
				AudioPlayer player = new AudioPlayer();
				// stop() needs the context and service intent that start() gives the player.
				player.start(this, null, null, null, null, null);
				player.stop();
				player.releaseBinder();
			} catch (Exception ex) {
				ErrorReporter.report(ex);
			}
		}
	}
}
