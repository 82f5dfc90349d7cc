/*
 * Displays the fortestsonly layout on the base activity's title-free window and does nothing else.
 */
package com.cyvotia.app510148.activity;

import android.os.Bundle;

import com.cyvotia.app510148.R;

public class EmptyActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fortestsonly);

	}
}
