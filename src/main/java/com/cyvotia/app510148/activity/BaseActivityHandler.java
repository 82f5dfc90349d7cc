/*
 * Hands each Message straight to BaseActivity.handleMessage, so all message logic stays in the
 * activity and this class holds only the reference.
 */
package com.cyvotia.app510148.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Created with its activity, so it runs on the UI thread; every message goes to the activity's
 * handleMessage.
 */
final class BaseActivityHandler extends Handler {
	final BaseActivity activity;

	BaseActivityHandler(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.handleMessage(msg);
	}
}
