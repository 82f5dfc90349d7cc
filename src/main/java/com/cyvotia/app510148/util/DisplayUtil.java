/*
 * Converts dp to pixels using the display's logical density, truncating toward zero.
 */
package com.cyvotia.app510148.util;

import com.cyvotia.app510148.AppContainer;

public final class DisplayUtil {
		
	/**
	 * Convert virtual pixels to real pixels based on the display's logical density.
	 */
	public static int dpToPx(int dp) {
		
		int px = dp;
		// Example: 10 dp at density 1.5 gives 15, and 3 dp at 1.33 gives 3.99, which truncates to
		// 3. A zero input skips the display lookup.
		if (dp != 0) {
			float scale = AppContainer.getInstance().getDisplayModule().getDisplayMetrics().density;
			px = (int) (dp * scale);
		}
		
		return px;
	}

}
