/*
 * Waits on a background thread until delay milliseconds have passed since activity.startTime or
 * minTimeReached turns true. If the time ran out first, it clears the feed cache, silences the
 * splash callback and moves to the main screen.
 */
package com.cyvotia.app510148.activity;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.feed.FeedDataSource;
import com.cyvotia.app510148.tracking.FeedModule;

final class SplashDelayThread extends Thread {
	final SplashActivity activity;

	int delay;
	SplashCallback callback;

	/**
	 * @param delay
	 *            Delay in milliseconds
	 */
	public SplashDelayThread(SplashActivity activity, int delay,
			SplashCallback callback) {
		this.activity = activity;
		this.delay = delay;
		this.callback = callback;
	}

	@Override
	public void run() {
		long currentTime;
		currentTime = System.currentTimeMillis();
		// Polls every 100 ms; with delay 3000 the loop ends about 3000 to 3100 ms after startTime.
		while (((currentTime - activity.startTime) < delay)
				&& !activity.minTimeReached) {
			try {
				// An interruption is swallowed, and the loop just polls again.
				Thread.sleep(100);
				currentTime = System.currentTimeMillis();
			} catch (InterruptedException e) {

			}
		}
		if (!activity.minTimeReached) {

			// Clear the feed cache
			FeedModule feedModule = AppContainer.getInstance().getFeedModule();
			if (feedModule != null) {
				FeedDataSource manager = feedModule.getFeedManager();
				if (manager != null)
					manager.clearCache();
			}

			// Set before goToMain so later progress reports stop posting to the handler.
			callback.delayElapsed = true;

			activity.goToMain();
		}
	}
}
