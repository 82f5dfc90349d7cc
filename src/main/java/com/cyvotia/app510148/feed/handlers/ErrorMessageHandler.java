/*
 * Shows the error screen for a failed feed load. It reads the result code, original view id and
 * section from the message bundle and shows the localized text for that result under a fixed
 * title. It then swaps the progress spinner for the refresh button and navigates to the error
 * view, passing the view id and section along.
 */
package com.cyvotia.app510148.feed.handlers;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.R;
import com.cyvotia.app510148.activity.BaseActivity;
import com.cyvotia.app510148.cache.ResultMessages;
import com.cyvotia.app510148.handler.ActivityMessageHandler;

public final class ErrorMessageHandler implements ActivityMessageHandler {
	@Override
	public final void handle(BaseActivity baseActivity, Message message) {
		TextView textView = (TextView) baseActivity.findViewById(R.id.slider_text);
		TextView errorView = (TextView) baseActivity.findViewById(R.id.error_text);

		Bundle data = message.getData();
		int result = data.getInt("result");
		// Bundle returns 0 here and null for section when the keys are absent.
		int view = data.getInt("view");
		String section = data.getString("section");

		errorView.setText(ResultMessages.getLocalizedResult(baseActivity, result));
		textView.setText("Aw Snap!");

		View sliderRefresh = baseActivity.findViewById(R.id.slider_refresh);
		baseActivity.findViewById(R.id.slider_progress).setVisibility(View.GONE);
		sliderRefresh.setVisibility(View.VISIBLE);
		AppContainer.getInstance().getViewNavigator().showView(R.id.errorview, Integer.valueOf(view), section);
	}
}
