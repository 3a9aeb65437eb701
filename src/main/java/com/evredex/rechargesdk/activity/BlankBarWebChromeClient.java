/*
 * Links a WebView to BlankBarWebViewActivity: when the page closes its window, the activity
 * finishes, and a JavaScript alert() is shown as a native dialog that cannot be cancelled.
 */
package com.evredex.rechargesdk.activity;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class BlankBarWebChromeClient extends WebChromeClient {
	final BlankBarWebViewActivity activity;

	BlankBarWebChromeClient(BlankBarWebViewActivity webViewActivity) {
		activity = webViewActivity;
	}

	@Override
	public final void onCloseWindow(WebView webView) {
		super.onCloseWindow(webView);
		activity.finish();
	}

	@Override
	public final boolean onJsAlert(WebView webView, String url, String message, final JsResult jsResult) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("提示").setMessage(message).setPositiveButton("确定", new JsConfirmClickListener(this, jsResult));
		builder.setCancelable(false);
		builder.create();
		builder.show();
		// Returning true tells WebView that the alert is handled here. The page's alert call waits
		// until the JsResult is confirmed or cancelled, which is why the JsResult is passed to the
		// button listener.
		return true;
	}

}
