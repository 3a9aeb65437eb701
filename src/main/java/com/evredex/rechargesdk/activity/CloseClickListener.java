/*
 * Click listener that does one thing: it finishes the BlankBarWebViewActivity it was built with.
 */
package com.evredex.rechargesdk.activity;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final BlankBarWebViewActivity activity;

	CloseClickListener(BlankBarWebViewActivity webViewActivity) {
		activity = webViewActivity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}

}
