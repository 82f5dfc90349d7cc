/*
 * Base for the app's activities: it removes the title bar and gives each instance a Handler bound
 * to it, whose messages subclasses receive by overriding handleMessage.
 */
package com.cyvotia.app510148.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

public class BaseActivity extends Activity {

	protected final Handler handler = new BaseActivityHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before any setContentView, so subclasses call super.onCreate first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

	}

	protected void handleMessage(Message msg) {
		//implement in the subclasses as needed for asynch calls
	}
	
	public final Handler getHandler() {
		return handler;
	}

}
