package com.cyvotia.app510148.activity;

import android.view.View;

/**
 * Stops playback only while the audio bar is shown; otherwise a click does nothing.
 */
final class WebViewAudioStopListener implements View.OnClickListener {
	final WebViewActivity activity;

	WebViewAudioStopListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.audioShown)
			activity.audioPlayer.stop();
	}
}
