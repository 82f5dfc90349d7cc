/*
 * Turns a section click into an activity result, so the caller learns which section was chosen.
 */
package com.cyvotia.app510148.phonegap;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app510148.config.ModuleInfo;
import com.cyvotia.app510148.sections.SectionClickListener;

/**
 * Ends the host activity on a section click, returning RESULT_FIRST_USER plus the position as
 * result code (RESULT_CANCELED is back), unanimated.
 */
public final class SectionResultListener extends SectionClickListener {

	public SectionResultListener(Activity activity, View adView) {
		super(activity, adView);
	}
	
	@Override
	protected final void openSection(ModuleInfo module, int position) {
		// Position 0 gives RESULT_FIRST_USER and position 3 gives RESULT_FIRST_USER + 3, so a
		// non-negative position never equals RESULT_CANCELED or RESULT_OK.
		activity.setResult(Activity.RESULT_FIRST_USER + position);
		activity.finish();
		// Called right after finish so that the closing runs without animation.
		activity.overridePendingTransition(0, 0);
	}
}
