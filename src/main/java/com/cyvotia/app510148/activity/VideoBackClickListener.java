/*
 * Treats a tap on the back control as a back press, but only while the player controls are
 * showing.
 */
package com.cyvotia.app510148.activity;

import android.view.View;

final class VideoBackClickListener implements View.OnClickListener {
	final VideoViewActivityNew activity;

	VideoBackClickListener(VideoViewActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.controlsVisible)
			activity.onBackPressed();
	}

}
