package com.cyvotia.app510148.sections;

import android.app.Activity;
import android.widget.ListView;

import com.cyvotia.app510148.R;

public final class SectionListSetup {
	
	/**
	 * The ListView must exist in the activity's layout. Each call gives it a new adapter.
	 */
	public final static void bindSectionList(Activity activity, SectionClickListener listener){
		ListView sectionList = (ListView)activity.findViewById(R.id.section_list);
		
		SectionAdapter sa = new SectionAdapter(activity);
		
		sectionList.setAdapter(sa);
		
		sectionList.setOnItemClickListener(listener);
	}
}
