/*
 * Reacts to an album image load: completion sends the empty message 10002 to the activity's
 * handler, errors go to ErrorReporter, and messages and progress are ignored.
 */
package com.cyvotia.app510148.thumbnail.callback;

import com.cyvotia.app510148.activity.BaseActivity;
import com.cyvotia.app510148.callback.ProgressCallback;
import com.cyvotia.app510148.logging.ErrorReporter;

/**
 * Always posts completion to the given activity, so it must not be null.
 */
public final class AlbumImageLoadCallback implements ProgressCallback {
	private BaseActivity activity;

	public AlbumImageLoadCallback(final BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMessage(String message) {
	}

	@Override
	public void onComplete(Object returnValue, Integer status) {
		// The returned value and status are not passed on; a null activity would throw here.
		activity.getHandler().sendEmptyMessage(10002);
	}

	@Override
	public void onError(Exception exception, Integer status) {
		ErrorReporter.report(exception);
	}

	@Override
	public void onProgress(Object returnValue, Integer status) {
	}

}
