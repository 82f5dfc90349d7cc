/*
 * Switches the activity's main ViewFlipper between its child views, with fade animations, and maps
 * view names to view ids. initialize succeeds only for an Activity whose layout contains the
 * flipper. showView finds the child by id, optionally stores arguments as its tag, and displays it
 * at its child index.
 */
package com.cyvotia.app510148.tracking;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

import com.cyvotia.app510148.R;

import java.util.Map;
import java.util.TreeMap;

public final class ViewNavigator extends BaseModule {

	private Activity activity;
	private ViewFlipper flipper;
	
	/**
	 * Maps view names to boxed int ids, which getViewId reads back by exact string key.
	 */
	private static final Map viewIds;
	
	static {
		viewIds = new TreeMap();
		viewIds.put("album",  R.id.albumview);
		viewIds.put("rss", R.id.feedview);
		
		viewIds.put("message", -101);
		viewIds.put("html", -100);
	}
	
	@Override
	protected final boolean initialize(Context context) {
		
		boolean initialized = false;
		
		if (context instanceof Activity) {
			activity = (Activity)context;
			flipper = (ViewFlipper) activity.findViewById(R.id.main_content_flipper);
			
			if (flipper != null) {
				flipper.setInAnimation(context, android.R.anim.fade_in);
				flipper.setOutAnimation(context, android.R.anim.fade_out);
			}
			initialized = (flipper != null);
		}
		
		return initialized;
	}
	
	public final View showView(int viewId) {
		// Passing null as the varargs array leaves args null, so showView sets no tag.
		return showView(viewId, null);
	}
	
	public final View showView(int viewId, Object... args) {
		ensureFlipper();
		
		ensureFlipper();
		View view = flipper.findViewById(viewId);
		if (args != null) {
			view.setTag(args);	
		}
		
		// setDisplayedChild selects by position, so the id found above must be turned into the
		// child's index first.
		int index = flipper.indexOfChild(view);
		LoggerModule.getLogger().info("Showing view " + viewId + " at index " + index);
		
		flipper.setDisplayedChild(index);
		
		return view;
	}
	
	/**
	 * Unknown or null names fall back to the feed view. For example, "album" gives R.id.albumview,
	 * while "video" gives R.id.feedview.
	 */
	public static int getViewId(String view) {
		if (view != null && viewIds.containsKey(view)) {
			return ((Integer)viewIds.get(view)).intValue();
		}
		else {
			return R.id.feedview;
		}
	}
	
	/**
	 * Looks the flipper up again when initialize found none, but only if an activity was stored.
	 */
	private final void ensureFlipper() {
		if (flipper == null && activity != null) {
			flipper = (ViewFlipper) activity.findViewById(R.id.main_content_flipper);	
		}
	}
}
