/*
 * Runs PhoneGapActivity as an embedded child so it can fill a tab, forwarding the launching
 * intent's extras and showing the child window's decor view as this group's content.
 */
package com.cyvotia.app510148.phonegap;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

public class PhoneGapActivityGroup extends ActivityGroup {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = new Intent(this, PhoneGapActivity.class);
		intent.putExtras(getIntent().getExtras());
		Window w = getLocalActivityManager().startActivity("PhoneGapActivity", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		setContentView(w.getDecorView());
	}
}
