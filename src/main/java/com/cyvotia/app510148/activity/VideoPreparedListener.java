/*
 * Once the media player is prepared, creates a VideoProgressController over the activity's video
 * view and stores it on the activity, where the seek bar listener pauses and resumes it; then
 * starts it.
 */
package com.cyvotia.app510148.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.widget.SeekBar;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	final VideoViewActivityNew activity;
	final SeekBar bar;
	final ProgressDialog dialog;

	VideoPreparedListener(VideoViewActivityNew activity, SeekBar bar,
			ProgressDialog dialog) {
		this.activity = activity;
		this.bar = bar;
		this.dialog = dialog;
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		activity.progressController = new VideoProgressController(this,
				activity.videoView);
		activity.progressController.start();
	}
}
