/*
 * Lets the user seek by dragging the seek bar. It holds off hiding the controls and pauses
 * progress updates while dragging, then seeks and schedules the hide again on release.
 */
package com.cyvotia.app510148.activity;

import android.widget.SeekBar;

final class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final VideoViewActivityNew activity;

	VideoSeekBarListener(VideoViewActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stops the controls from hiding in the middle of a drag.
		activity.cancelHideTask();
		if (activity.controlsVisible
				&& activity.videoView.isPlaying()) {
			activity.progressController.pause();
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (activity.controlsVisible) {
			// Progress 300 of max 1000 gives 0.3; with a 60000 ms duration that seeks to 18000 ms.
			float percentage = ((float) seekBar.getProgress())
					/ (float) seekBar.getMax();
			int seekTo = (int) (activity.videoView
					.getDuration() * percentage);
			activity.videoView.seekTo(seekTo);

			// Progress updates resume only if the video is still playing.
			if (activity.videoView.isPlaying()) {
				activity.progressController
						.unpause();
			}

			activity.scheduleHide();
		}
	}

}
