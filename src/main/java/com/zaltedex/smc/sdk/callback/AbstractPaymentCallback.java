/*
 * Parses each payment response into a JSON object in onFinished and keeps it. Only then does it
 * pass the raw string to the subclass hook onPaymentFinished. The status and message getters read
 * that stored object, so they reflect the last response that parsed.
 */
package com.zaltedex.smc.sdk.callback;

import com.zaltedex.smc.sdk.common.enums.TransStatus;
import com.zaltedex.smc.sdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：付款支付回调基类。<br>
 */
public abstract class AbstractPaymentCallback extends IDispatcherCallback {

	private static final String TAG = "AbstractPaymentCallback";
	private JSONObject callbackJson = new JSONObject();

	@Override
	public void onFinished(String resp) {
		try {
			// Parsing happens before the hook so the getters already see this response. Invalid
			// JSON is logged, the hook is skipped, and the earlier object stays in place.
			this.callbackJson = new JSONObject(resp);
			onPaymentFinished(resp);
		} catch (Exception e) {
			LogUtil.e(TAG, e);
		}
	}

	/**
	 * 交易是否成功
	 * @return true|false
	 */
	public boolean isSuccess() {
		TransStatus status = getTransStatus();
		return status != null ? status.isSuccess() : false;
	}

	/**
	 * 交易是否已经失败
	 * @return true|false
	 */
	public boolean isFailed() {
		TransStatus status = getTransStatus();
		// A missing or unreadable status counts as failed here, while isSuccess reports it as not
		// successful.
		return status != null ? status.isFailed() : true;
	}

	/**
	 * 交易状态
	 * @return 交易状态对象|null
	 */
	public TransStatus getTransStatus() {
		try {
			// In org.json, get throws JSONException for a missing "transStatus" key, so that case
			// ends in the catch and returns null.
			return this.callbackJson.get("transStatus") == null ? null : TransStatus.getByCode(this.callbackJson.getString("transStatus"));
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 获取结果信息
	 * @return 结果信息
	 */
	public String getMsg() {
		try {
			return this.callbackJson.getString("msg");
		} catch (Exception e) {
			LogUtil.e(TAG, e);
			// A missing "msg" key returns text starting with "error:" instead of throwing.
			return "error:" + e.getMessage();
		}

	}

	/**
	 * 支付完成回调
	 */
	protected abstract void onPaymentFinished(String resp);

}
