/*
 * Handles a no-connection message the same way as a load error. It puts a fixed "No Internet
 * Connection" text in both the title and the error view instead of a result-based message. It then
 * hides progress, shows refresh, and navigates to the error view with the view id and section from
 * the bundle.
 */
package com.cyvotia.app510148.feed.handlers;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.R;
import com.cyvotia.app510148.activity.BaseActivity;
import com.cyvotia.app510148.handler.ActivityMessageHandler;

public final class NoConnectionHandler implements ActivityMessageHandler
{
    @Override
    public final void handle(BaseActivity baseActivity, Message message)
    {
        TextView textView = (TextView) baseActivity.findViewById(R.id.slider_text);
        TextView errorView = (TextView) baseActivity.findViewById(R.id.error_text);

        Bundle data = message.getData();
        // Yields 0 if the bundle has no view key.
        int view = data.getInt("view");
        String section = data.getString("section");

        errorView.setText("No Internet Connection");
        textView.setText("No Internet Connection");

        View sliderRefresh = baseActivity.findViewById(R.id.slider_refresh);
        baseActivity.findViewById(R.id.slider_progress).setVisibility(View.GONE);
        sliderRefresh.setVisibility(View.VISIBLE);
        AppContainer.getInstance().getViewNavigator().showView(R.id.errorview, Integer.valueOf(view), section);
    }
}
