/*
 * Closes the video screen when the dialog it is attached to is cancelled.
 */
package com.cyvotia.app510148.activity;

import android.content.DialogInterface;

final class VideoCancelListener implements DialogInterface.OnCancelListener {
	final VideoViewActivityNew activity;

	VideoCancelListener(VideoViewActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
