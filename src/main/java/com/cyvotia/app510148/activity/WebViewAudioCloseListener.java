/*
 * Click handler for the audio bar's close button, wired in WebViewActivity.onCreate, reading the
 * activity's audioShown flag.
 */
package com.cyvotia.app510148.activity;

import android.view.View;

final class WebViewAudioCloseListener implements View.OnClickListener {
	final WebViewActivity activity;

	WebViewAudioCloseListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Hides the audio bar on click, and does nothing when it is not shown.
		if (activity.audioShown)
			activity.hideAudioBar();
	}
}
