/*
 * Run on the UI thread once buffering is done: it dismisses the buffering dialog, starts playback,
 * shows the controls, schedules them to hide and switches the button to pause.
 */
package com.cyvotia.app510148.activity;

import com.cyvotia.app510148.R;

final class VideoBufferCompleteRunnable implements Runnable {
	final VideoProgressController parent;

	VideoBufferCompleteRunnable(VideoProgressController parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.parent.dialog.dismiss();
		parent.parent.activity.videoView.start();
		parent.parent.activity.showControls();
		parent.parent.activity.scheduleHide();
		parent.parent.activity.playButton
				.setImageResource(R.drawable.pause_icon);
	}
}
