package com.cyvotia.app510148.activity;

import android.content.Intent;

import com.cyvotia.app510148.callback.ProgressCallback;
import com.cyvotia.app510148.logging.ErrorReporter;

final class FeedLaunchCallback implements ProgressCallback {
	final FeedLaunchActivity activity;
	final Intent intent;

	FeedLaunchCallback(FeedLaunchActivity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public void onError(Exception e, Integer percent) {
		ErrorReporter.report(e);
		// The entry screen opens all the same (it shows what is stored), so the loading screen
		// does not stay up.
		onProgress(null, percent);
	}

	@Override
	public void onMessage(String message) {
	}

	@Override
	public void onComplete(Object sender, final Integer percent) {

	}

	/**
	 * Launches on the first progress report (or on an error), not on completion; onComplete does
	 * nothing.
	 */
	@Override
	public void onProgress(Object sender, Integer percent) {
		activity.startActivity(intent);
		activity.finish();
		// Zero animations make the switch instant.
		activity.overridePendingTransition(0, 0);
	}
}
