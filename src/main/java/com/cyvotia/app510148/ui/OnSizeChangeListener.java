/*
 * Callback that receives a view's new width and height together with the previous ones.
 */
package com.cyvotia.app510148.ui;

import android.view.View;

abstract public class OnSizeChangeListener {
	abstract public void onSizeChanged(View v, int w, int h, int oldw, int oldh);
}
