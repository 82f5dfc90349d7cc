/*
 * Turns playback and buffer updates from VideoProgressThread into seek bar progress, buffering
 * dialog text and the start of playback. It reaches the bar, dialog and activity through its
 * VideoPreparedListener parent, and posts dialog changes with runOnUiThread.
 */
package com.cyvotia.app510148.activity;

import android.widget.VideoView;

import com.cyvotia.app510148.media.video.VideoProgressThread;
import com.cyvotia.app510148.tracking.LoggerModule;

final class VideoProgressController extends VideoProgressThread {
	final VideoPreparedListener parent;

	VideoProgressController(VideoPreparedListener parent, VideoView view) {
		super(view);
		this.parent = parent;
	}

	@Override
	public void onProgress(float percent) {
		// Percent is a fraction here: max 1000 and 0.25 give 250.
		int val = (int) (parent.bar.getMax() * percent);
		parent.bar.setProgress(val);
	}

	@Override
	public void onBufferUpdate(float percent) {
		// Display buffer progress, or mark as ready
		LoggerModule.getLogger().debug("Video buffer at " + percent);

		if (parent.activity.playbackStarted) {
			// Playing already: the dialog is gone, and only the secondary progress below changes.
		} else if (parent.activity.bufferPercent > 0 && percent <= 10) {
			// Scales 0 to 10 onto 0 to 100, so a buffer of 5 reads as 50%.
			float displayPercent = (percent / 10f ) * 100;
			parent.activity.runOnUiThread(new VideoBufferMessageRunnable(this,
					displayPercent));
		} else {
			// Ready to play
			parent.activity.onBufferReady();
			parent.activity.runOnUiThread(new VideoBufferCompleteRunnable(this));
		}
		// Buffer percent is on a 0 to 100 scale: max 1000 and 40 give 400.
		int val = (int) (parent.bar.getMax() * (percent / 100));
		parent.bar.setSecondaryProgress(val);
	}

}
