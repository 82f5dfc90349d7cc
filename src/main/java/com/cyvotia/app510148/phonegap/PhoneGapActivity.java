/*
 * Shows one web page full screen without a title bar. onCreate loads the url extra into a
 * JavaScript-enabled WebView, back presses step through its history before closing, and onDestroy
 * releases the view.
 */
package com.cyvotia.app510148.phonegap;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app510148.R;

/**
 * The web page of an html section, embedded by PhoneGapActivityGroup: shows the "url" extra in a
 * WebView with JavaScript on, and keeps the page's links inside it.
 */
public class PhoneGapActivity extends Activity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phonegap_page);

		webView = (WebView) findViewById(R.id.phonegap_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient makes clicked links load in this WebView rather than being handed
		// elsewhere.
		webView.setWebViewClient(new WebViewClient());

		// Without a url the page stays blank.
		String url = getIntent().getStringExtra("url");
		if (url != null)
			webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		// Back walks the page history first; then finishing reaches the hosting group and tab screen.
		if (webView.canGoBack())
			webView.goBack();
		else
			super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Frees the WebView; after this call it must not be used.
		webView.destroy();
		super.onDestroy();
	}
}
