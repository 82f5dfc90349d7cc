/*
 * Returns an id one above the largest child id of a ViewGroup.
 */
package com.cyvotia.app510148.util;

import android.view.View;
import android.view.ViewGroup;

public final class ViewIds {

	public static int nextViewId(View view) {
		
		int nextId = Integer.MAX_VALUE;
		if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			
			nextId = 0;
			for (int i = 0, l = vg.getChildCount(); i < l; i++) {
				int id = vg.getChildAt(i).getId();
				nextId = id > nextId ? id : nextId;
			}
			// Example: child ids 3, 7 and -1 give 8, and no children give 1. A non-ViewGroup, or a
			// child already at Integer.MAX_VALUE, gives Integer.MAX_VALUE.
			nextId = nextId < Integer.MAX_VALUE ? nextId + 1 : Integer.MAX_VALUE;
		}
		return nextId;
	}

}
