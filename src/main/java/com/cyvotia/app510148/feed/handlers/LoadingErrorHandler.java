package com.cyvotia.app510148.feed.handlers;

import android.os.Message;
import android.view.View;

import com.cyvotia.app510148.R;
import com.cyvotia.app510148.activity.BaseActivity;
import com.cyvotia.app510148.handler.ActivityMessageHandler;
import com.cyvotia.app510148.util.ErrorDialog;

/**
 * Hide the progress indicator, show the refresh button and make a dialog box with the content of the message
 *
 */
public final class LoadingErrorHandler implements ActivityMessageHandler{

    /**
     * Expects the text key set by FeedLoadCallback.onError. Other keys in the message are ignored.
     */
    @Override
    public void handle(BaseActivity activity, Message message) {
    	View sliderRefresh = activity.findViewById(R.id.slider_refresh);
		activity.findViewById(R.id.slider_progress).setVisibility(View.GONE);
		// The refresh button comes back so the user can retry after dismissing the dialog.
		sliderRefresh.setVisibility(View.VISIBLE);
		ErrorDialog.showErrorDialog(activity, message.getData().getString("text"));
    }
}
