/*
 * Toggles between pause and play on a tap, switching the button's icon to match.
 */
package com.cyvotia.app510148.activity;

import android.view.View;

import com.cyvotia.app510148.R;

final class VideoPlayPauseListener implements View.OnClickListener {
	final VideoViewActivityNew activity;

	VideoPlayPauseListener(VideoViewActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Taps do nothing while the controls are hidden or before playback has started.
		if (activity.controlsVisible && activity.playbackStarted) {
			if (activity.videoView.isPlaying()) {
				activity.videoView.pause();
				activity.playButton.setImageResource(R.drawable.play_icon);
			} else {
				activity.videoView.start();
				activity.playButton.setImageResource(R.drawable.pause_icon);
			}
		}

	}
}
