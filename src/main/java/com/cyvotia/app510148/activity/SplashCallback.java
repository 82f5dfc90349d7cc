/*
 * Receives load progress during the splash screen and reports errors; progress posts message 10001
 * to the activity's handler.
 */
package com.cyvotia.app510148.activity;

import com.cyvotia.app510148.callback.ProgressCallback;
import com.cyvotia.app510148.logging.ErrorReporter;

final class SplashCallback implements ProgressCallback {
	final SplashActivity activity;
	/**
	 * SplashDelayThread sets this to true once the delay runs out, after which progress reports
	 * post nothing.
	 */
	boolean delayElapsed;

	SplashCallback(SplashActivity activity) {
		this.activity = activity;
		delayElapsed = false;
	}

	@Override
	public void onError(Exception e, Integer percent) {
		ErrorReporter.report(e);
	}

	@Override
	public void onMessage(String message) {
	}

	@Override
	public void onComplete(Object sender, final Integer percent) {

	}

	@Override
	public void onProgress(Object sender, Integer percent) {
		if (!delayElapsed) {
			activity.getHandler().sendEmptyMessage(10001);
		}
	}

}
