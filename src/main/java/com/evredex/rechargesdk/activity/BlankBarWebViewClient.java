/*
 * Keeps each link the page follows inside the same WebView: it loads the URL itself and returns
 * true so the navigation is not handed elsewhere.
 */
package com.evredex.rechargesdk.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BlankBarWebViewClient extends WebViewClient {
	final BlankBarWebViewActivity activity;

	BlankBarWebViewClient(BlankBarWebViewActivity webViewActivity) {
		activity = webViewActivity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
		webView.loadUrl(url);
		return true;
	}

}
