/*
 * Handles the drawer's open event the same way the close listener does: it passes the view and
 * Rect to MainActivity.updateRefreshRect, so the rectangle is refreshed after each opening.
 */
package com.cyvotia.app510148.activity;

import android.graphics.Rect;
import android.widget.SlidingDrawer;

import com.cyvotia.app510148.ui.CustomImageView;

final class MainDrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {
	final MainActivity activity;
	final CustomImageView view;
	final Rect rect;

	MainDrawerOpenListener(MainActivity activity, CustomImageView view,
			Rect rect) {
		this.activity = activity;
		this.view = view;
		this.rect = rect;
	}

	@Override
	public void onDrawerOpened() {
		MainActivity.updateRefreshRect(view, rect);
	}
}
