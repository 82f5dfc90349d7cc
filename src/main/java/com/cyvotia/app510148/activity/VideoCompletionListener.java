/*
 * When playback ends, rewinds the video to its start and shows the play icon, so the play button
 * starts it again from the beginning.
 */
package com.cyvotia.app510148.activity;

import android.media.MediaPlayer;

import com.cyvotia.app510148.R;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	final VideoViewActivityNew activity;

	VideoCompletionListener(VideoViewActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		activity.videoView.seekTo(0);
		activity.playButton.setImageResource(R.drawable.play_icon);
	}

}
