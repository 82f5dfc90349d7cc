package com.cyvotia.app510148.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvotia.app510148.R;
import com.cyvotia.app510148.links.UrlHandler;

/**
 * Handles audio links by starting the entry's audio, unless that same URL is already playing.
 */
final class WebViewAudioCallback implements UrlHandler {

	final WebViewActivity activity;

	WebViewAudioCallback(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handle(String url) {
		// If something else is playing, the new audio replaces it (prepare below releases the
		// old player)

		boolean isAudioPlaying = activity.audioPlayer.isPlaying();
		String playingUrl = activity.audioPlayer.getAudioUrl();
		// A null current URL counts as new audio, so playingUrl is never dereferenced when it is
		// null.
		boolean isNewAudio = (playingUrl == null || !activity.entry
				.getPlayableAudioUrl().equals(playingUrl));
		// Skipped only when the same URL is already playing, so the bar keeps its current state.
		if (!isAudioPlaying || isNewAudio) {
			View audioBar = activity.findViewById(R.id.audio_player);
			ImageView play = (ImageView) audioBar
					.findViewById(R.id.audiobar_play);
			ImageView pause = (ImageView) audioBar
					.findViewById(R.id.audiobar_pause);
			ProgressBar buffer = (ProgressBar) audioBar
					.findViewById(R.id.audiobar_spinner);
			// Only the spinner shows while the new stream starts, and the seek bar restarts from
			// zero.
			activity.showAudioBar();
			buffer.setVisibility(View.VISIBLE);
			play.setVisibility(View.GONE);
			pause.setVisibility(View.GONE);

			activity.audioSeekBar.setProgress(0);
			activity.audioSeekBar.setSecondaryProgress(0);

			// New audio replaces the old player (prepare releases it); onPrepared then plays, as it
			// does for a player that is still being prepared.
			if (isNewAudio)
				activity.audioPlayer.prepare();
			else if (activity.audioPrepared)
				activity.audioPlayer.play();
		}
	}
}
