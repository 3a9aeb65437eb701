/*
 * Receives WeChat SDK callbacks for this app. On each creation or new intent, the activity hands
 * the intent to an IWXAPI, which calls onResp. Pay responses are posted to EventBus's default bus,
 * and the activity closes for every response type.
 */
package com.evredex.paopao.accelerator.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * WeChat's pay result comes back to this activity, which hands it to EventBus for the recharge
 * screen, as CallbackActivity does for QQ.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, null, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent that reached this reused instance.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof PayResp) {
            EventBus.getDefault().post(resp);
        }
        // finish runs for every response, so a non-pay response closes the screen without being
        // posted.
        finish();
    }
}
