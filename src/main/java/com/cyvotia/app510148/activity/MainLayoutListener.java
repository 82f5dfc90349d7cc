/*
 * Refreshes the rectangle through MainActivity.updateRefreshRect whenever the custom image view
 * reports a layout.
 */
package com.cyvotia.app510148.activity;

import android.graphics.Rect;

import com.cyvotia.app510148.ui.CustomImageView;

final class MainLayoutListener implements CustomImageView.OnLayoutListener {
	final MainActivity activity;
	final CustomImageView view;
	final Rect rect;

	MainLayoutListener(MainActivity activity, CustomImageView view, Rect rect) {
		this.activity = activity;
		this.view = view;
		this.rect = rect;
	}

	@Override
	public void onLayout(Rect bounds) {
		MainActivity.updateRefreshRect(view, rect);
	}
}
