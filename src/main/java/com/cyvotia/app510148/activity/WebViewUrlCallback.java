/*
 * Opens a link with IntentUtils.openUrl and, when that returns false, shows the URL error message
 * in an error dialog instead.
 */
package com.cyvotia.app510148.activity;

import com.cyvotia.app510148.R;
import com.cyvotia.app510148.util.ErrorDialog;
import com.cyvotia.app510148.links.IntentUtils;
import com.cyvotia.app510148.links.UrlHandler;

final class WebViewUrlCallback implements UrlHandler {
	final WebViewActivity activity;

	WebViewUrlCallback(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handle(String url) {
		if (!IntentUtils.openUrl(activity, url))
			ErrorDialog
					.showErrorDialog(activity, activity
							.getString(R.string.url_link_error_message));
	}
}
