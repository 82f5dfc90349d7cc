/*
 * Recomputes the refresh rectangle each time the sliding drawer closes by passing the view and the
 * shared Rect to MainActivity.updateRefreshRect; the open and layout listeners make the same call.
 */
package com.cyvotia.app510148.activity;

import android.graphics.Rect;
import android.widget.SlidingDrawer;

import com.cyvotia.app510148.ui.CustomImageView;

final class MainDrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {
	final MainActivity activity;
	final CustomImageView view;
	final Rect rect;

	MainDrawerCloseListener(MainActivity activity, CustomImageView view,
			Rect rect) {
		this.activity = activity;
		this.view = view;
		this.rect = rect;
	}

	@Override
	public void onDrawerClosed() {
		MainActivity.updateRefreshRect(view, rect);
	}
}
