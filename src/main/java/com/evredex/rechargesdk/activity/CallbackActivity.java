/*
 * Receives the QQ wallet payment result. The wallet returns here with an intent, and the IOpenApi
 * built in onCreate parses it and calls onOpenResponse. A pay response is posted on the default
 * EventBus, then the activity closes.
 */
package com.evredex.rechargesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.evredex.rechargesdk.utils.CommonUtils;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

import de.greenrobot.event.EventBus;

/**
 * QQ钱包支付的callback
 */
public class CallbackActivity extends Activity implements IOpenApiListener {
    IOpenApi api;
    String appId = "1000002";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = OpenApiFactory.getInstance(this,"evredex");
        api.handleIntent(getIntent(),this);



    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() current when the activity is reused instead of recreated.
        setIntent(intent);
        api.handleIntent(intent,this);
    }

    @Override
    public void onOpenResponse(BaseResponse baseResponse) {
        // A null response is only logged, and the page stays open.
        if(baseResponse==null){
            CommonUtils.log(Log.ERROR, "qqwallet's response is null. ");
            return;
        }
        // Only PayResponse results are posted and close the page; other response types are
        // ignored.
        if(baseResponse instanceof PayResponse){
            CommonUtils.log(Log.INFO, "qqwallet retCode= " + baseResponse.retCode);
            CommonUtils.log(Log.INFO, "qqwallet retMsg= " + baseResponse.retMsg);//retMsg错误信息
            PayResponse response = (PayResponse) baseResponse;
            EventBus.getDefault().post(response);
            finish();       //关闭本页面
        }
    }
}
