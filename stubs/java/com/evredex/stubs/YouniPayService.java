/*
 * Stand-in for the Youni app's pay service (billing, not to be had here). It registers the
 * caller's IBizCallback and answers each payment unpaid (transStatus 00), unless a test's own call
 * makes it pay (01).
 */
package com.evredex.stubs;

import android.content.ComponentName;
import android.os.RemoteException;

import com.quararex.youni.sdk.IBizCallback;
import com.quararex.youni.sdk.IYouniPayApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class YouniPayService extends IYouniPayApi.Stub {
    public static final ComponentName COMPONENT =
            new ComponentName("com.quararex.youni", "com.quararex.youni.sdk.PayService");
    private final Map<Long, IBizCallback> callbacks = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong();

    @Override
    public long registerCallback(IBizCallback callback) {
        long id = ids.incrementAndGet();
        callbacks.put(id, callback);
        return id;
    }

    @Override
    public void unregisterCallback(long id) {
        callbacks.remove(id);
    }

    @Override
    public void pay(String order, String callerPackage) {
        new Thread(() -> {
            try {
                JSONObject result = new JSONObject()
                        .put("transNo", new JSONObject(order).optString("transNo"))
                        .put("transStatus", Billing.paid() ? "01" : "00")
                        .put("msg", Billing.paid() ? "支付成功" : "用户取消支付");
                for (IBizCallback callback : callbacks.values()) {
                    callback.onComplete(result.toString());
                }
            } catch (JSONException | RemoteException e) {
                e.printStackTrace();
            }
        }).start();
    }
}
