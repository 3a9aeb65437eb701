/*
 * One abstract method receives the finished payment's result string.
 */
package com.zaltedex.smc.sdk.callback;

/**
 * 功能描述：支付结束时的回调，data为结果的JSON字符串<br>
 */
public abstract class IDispatcherCallback {

	public abstract void onFinished(String data);
}
