/*
 * A finger-down on the video shows the controls and schedules them to hide; returning false leaves
 * the touch to other handlers.
 */
package com.cyvotia.app510148.activity;

import android.view.MotionEvent;
import android.view.View;

final class VideoTouchListener implements View.OnTouchListener {

	final VideoViewActivityNew activity;

	VideoTouchListener(VideoViewActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.showControls();
			activity.scheduleHide();
		}
		return false;
	}

}
