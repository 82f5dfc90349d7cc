/*
 * Listens to a thumbnail load. On completion it posts the empty message 10005 to the handler of
 * the context, only when that context is a BaseActivity. Errors are reported to ErrorReporter, and
 * progress and text messages are dropped.
 */
package com.cyvotia.app510148.thumbnail.callback;

import android.content.Context;

import com.cyvotia.app510148.activity.BaseActivity;
import com.cyvotia.app510148.callback.ProgressCallback;
import com.cyvotia.app510148.logging.ErrorReporter;

/**
 * Completion is forwarded only when the context is a BaseActivity; any other context is ignored.
 */
public final class ThumbnailLoadCallback implements ProgressCallback {
	private Context context;

	public ThumbnailLoadCallback(final Context context) {
		this.context = context;
	}

	@Override
	public void onMessage(String message) {
	}

	@Override
	public void onComplete(Object returnValue, Integer status) {
		// A context that is not a BaseActivity gets no completion message.
		if (context instanceof BaseActivity) {
			BaseActivity activity = (BaseActivity) context;
			activity.getHandler().sendEmptyMessage(10005);
		}
	}

	@Override
	public void onError(Exception exception, Integer status) {
		// Errors are reported whatever the context type.
		ErrorReporter.report(exception);
	}

	@Override
	public void onProgress(Object returnValue, Integer status) {
	}

}
