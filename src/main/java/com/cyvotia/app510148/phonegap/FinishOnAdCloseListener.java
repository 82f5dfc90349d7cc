package com.cyvotia.app510148.phonegap;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app510148.config.ModuleInfo;
import com.cyvotia.app510148.sections.SectionClickListener;

/**
 * Ends the host activity on a section click, returning the position as result code, unanimated.
 */
public final class FinishOnAdCloseListener extends SectionClickListener {

	public FinishOnAdCloseListener(Activity activity, View adView) {
		super(activity, adView);
	}
	
	@Override
	protected final void openSection(ModuleInfo module, int position) {
		activity.setResult(position);
		activity.finish();
		activity.overridePendingTransition(0, 0);
	}
}
