/*
 * Stores a context's resources and display metrics for later lookup; initialize always reports
 * success.
 */
package com.cyvotia.app510148.tracking;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Keeps the resources and display metrics of the context it is initialized with. Both are null
 * until then.
 */
public final class DisplayModule extends BaseModule
{
	private Resources resources;
	private DisplayMetrics displayMetrics;

	@Override
	protected final boolean initialize(Context context) {
		resources = context.getResources();
		// The metrics come from the same Resources, so both reflect that context's configuration
		// at initialize time.
		displayMetrics = resources.getDisplayMetrics();
		return true;
	}

	public final DisplayMetrics getDisplayMetrics() {
		return displayMetrics;
	}

	public final Resources getResources() {
		return resources;
	}
}
