/*
 * Handles a tap in the section list by closing the sliding drawer and the ad view when present,
 * then opening the tapped module. It copies the module list the same way SectionAdapter does, so a
 * position maps to the same module.
 */
package com.cyvotia.app510148.sections;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SlidingDrawer;

import com.cyvotia.app510148.R;
import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.activity.BaseActivity;
import com.cyvotia.app510148.config.ModuleInfo;
import com.cyvotia.app510148.tracking.ViewNavigator;

import java.util.ArrayList;
import java.util.List;

public class SectionClickListener implements AdapterView.OnItemClickListener {

	protected Activity activity;
	private View adView;
	private List entries;

	public SectionClickListener(Activity activity, View adView) {
		this.activity = activity;
		entries = new ArrayList(AppContainer.getInstance().getConfig().getConfig().getModules().values());
		this.adView = adView;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		
		SlidingDrawer sd = (SlidingDrawer) activity.findViewById(R.id.slider);
		if (sd != null) {
			sd.close();
		}

		if (adView != null) {
			AppContainer.getInstance().getAdManager().close(adView, null);
		}

		openSection((ModuleInfo)entries.get(position), position);
	}
	
	/**
	 * The view id comes from the module's type, and the action module receives the URL and name.
	 */
	protected void openSection(final ModuleInfo info, int position) {
		int viewId = ViewNavigator.getViewId(info.getType());
		
		AppContainer.getInstance().getActionModule().open(
				(BaseActivity)activity, info.getUrl(), info.getName(), viewId);
	}
}
