/*
 * Dialog button listener that confirms the pending JsResult, which lets the page's waiting
 * JavaScript dialog call return; the dialog and the button index are ignored.
 */
package com.evredex.rechargesdk.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmClickListener implements DialogInterface.OnClickListener {
    final BlankBarWebChromeClient owner;
    final JsResult result;

    JsConfirmClickListener(BlankBarWebChromeClient owner, JsResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.result.confirm();
    }
}
