/*
 * Handles a playback error by dismissing the progress dialog and showing the activity's video
 * error message in an error dialog.
 */
package com.cyvotia.app510148.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;

import com.cyvotia.app510148.R;
import com.cyvotia.app510148.util.ErrorDialog;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {
	final VideoViewActivityNew activity;
	final ProgressDialog dialog;

	VideoErrorListener(VideoViewActivityNew activity, ProgressDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		dialog.dismiss();
		ErrorDialog.showErrorDialog(activity, activity
				.getText(R.string.video_error_message));
		// Returning true marks the error as handled, so MediaPlayer does not go on to call the
		// completion listener.
		return true;
	}
}
