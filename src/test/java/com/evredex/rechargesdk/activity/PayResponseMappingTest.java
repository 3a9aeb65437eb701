/*
 * Feeds payment response objects straight into RechargeActivity.onEventMainThread and records
 * which PayCallback method each result code reaches. screen() builds a fresh activity with a
 * callback that records into seen, so each test's list holds only its own calls, in order.
 */
package com.evredex.rechargesdk.activity;

import static org.junit.Assert.assertEquals;

import com.evredex.rechargesdk.callback.PayCallback;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayResponseMappingTest {
    private final List<String> seen = new ArrayList<>();

    private RechargeActivity screen() {
        // get() without create() gives the activity without running onCreate, so only the callback
        // set here is in place.
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).get();
        activity.payCallback = new PayCallback() {
            public void onSuccess() { seen.add("success"); }
            public void onCancel() { seen.add("cancel"); }
            public void onFailure() { seen.add("failure"); }
            public void onError() { seen.add("error"); }
        };
        return activity;
    }

    @Test
    public void wechatCodesReachTheirCallbacks() {
        RechargeActivity activity = screen();
        // Four codes give only three entries, so -5 is expected to reach no callback at all.
        for (int code : new int[] {0, -1, -2, -5}) {
            PayResp response = new PayResp();
            response.errCode = code;
            activity.onEventMainThread(response);
        }
        assertEquals("[success, cancel, failure]", seen.toString());
    }

    @Test
    public void qqCodesReachTheirCallbacks() {
        RechargeActivity activity = screen();
        // QQ codes map differently from WeChat ones: -1 is a failure here and -3 is the cancel.
        for (int code : new int[] {0, -1, -3}) {
            PayResponse response = new PayResponse();
            response.retCode = code;
            activity.onEventMainThread(response);
        }
        assertEquals("[success, failure, cancel]", seen.toString());
    }
}
