/*
 * Updates the buffering dialog's text on the UI thread, formatting the value with the activity's
 * percentFormat.
 */
package com.cyvotia.app510148.activity;

final class VideoBufferMessageRunnable implements Runnable {
	final VideoProgressController parent;
	final float progress;

	VideoBufferMessageRunnable(VideoProgressController parent, float progress) {
		this.parent = parent;
		this.progress = progress;
	}

	@Override
	public void run() {
		parent.parent.dialog.setMessage("Buffering... "
				+ parent.parent.activity.percentFormat.format(progress) + "%");
	}
}
