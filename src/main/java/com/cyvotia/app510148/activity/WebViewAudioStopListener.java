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
		// AudioPlayer.stop only lets go of the service while audio plays, and leaves this screen
		// unable to play: the bar's stop pauses and hides as its close control does, and rewinds.
		if (activity.audioShown) {
			activity.hideAudioBar();
			activity.audioPlayer.seek(0);
		}
	}
}
