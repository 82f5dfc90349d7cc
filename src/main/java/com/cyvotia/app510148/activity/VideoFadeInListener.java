/*
 * Makes the view visible as soon as its animation starts, so the fade-in can be seen. Repeat and
 * end do nothing, so the view stays visible.
 */
package com.cyvotia.app510148.activity;

import android.view.View;
import android.view.animation.Animation;

final class VideoFadeInListener implements Animation.AnimationListener {
	final VideoViewActivityNew activity;
	final View view;

	VideoFadeInListener(VideoViewActivityNew activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}
}
