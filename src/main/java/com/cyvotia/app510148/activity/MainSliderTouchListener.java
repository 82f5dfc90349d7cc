/*
 * Turns a finger-down inside a given rectangle into a feed refresh on MainActivity, and logs the
 * touch point when debug logging is on.
 */
package com.cyvotia.app510148.activity;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.cyvotia.app510148.tracking.LoggerModule;

final class MainSliderTouchListener implements View.OnTouchListener {
	final MainActivity activity;
	final Rect rect;

	MainSliderTouchListener(MainActivity activity, Rect rect) {
		this.activity = activity;
		this.rect = rect;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (LoggerModule.getLogger().isDebugEnabled())
				LoggerModule.getLogger().debug(
						"Slider touch at [" + ((int) event.getRawX()) + ","
								+ ((int) event.getRawY()) + "]");
			// getRawX and getRawY are screen coordinates, so rect must hold screen coordinates
			// too; with rect (0,0,100,50), a press at (40,20) refreshes.
			if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
				if (LoggerModule.getLogger().isDebugEnabled())
					LoggerModule.getLogger().debug("Refresh touched");
				activity.refreshFeed();
				// Returning true consumes the press; any other touch falls through with false.
				return true;
			}
		}
		return false;
	}
}
