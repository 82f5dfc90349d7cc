/*
 * A SlidingDrawer that logs and consumes its touch events, and never hands them to the
 * superclass's onTouchEvent.
 */
package com.cyvotia.app510148.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SlidingDrawer;

import com.cyvotia.app510148.tracking.LoggerModule;

public class CustomSlidingDrawer extends SlidingDrawer {

	public CustomSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		LoggerModule.getLogger().info("CustomSlidingDrawer touched");
		// Returning true without calling super claims every touch event, so the drawer's own touch
		// handling in onTouchEvent never runs.
		return true;
	}

}
