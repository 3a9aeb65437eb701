/*
 * Pays through the YouniPay SDK in two steps. AcquireOrderTask posts the order to
 * Constant.getOrderURL() off the main thread. It reduces the reply to the transaction fields
 * YouniPay needs, or to an error JSON. onPostExecute passes a result whose transStatus maps to
 * TransStatus.FAIL straight to the caller, and hands any other result to YouniPay.pay. YouniPay's
 * answer arrives in youniCallBack, which rewrites it into orderNo, transStatus and msg. Each
 * delivery fetches the caller's callback by callbackId.
 */
package com.zaltedex.smc.sdk.pay.gateway;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.zaltedex.smc.sdk.callback.ActivityCallbackManager;
import com.zaltedex.smc.sdk.callback.IDispatcherCallback;
import com.zaltedex.smc.sdk.common.Constant;
import com.zaltedex.smc.sdk.common.enums.Stage;
import com.zaltedex.smc.sdk.common.enums.TransStatus;
import com.zaltedex.smc.sdk.http.SimpleHttpClient;
import com.zaltedex.smc.sdk.utils.LogUtil;
import com.quararex.youni.sdk.YouniPay;

import org.json.JSONException;
import org.json.JSONObject;

public class YouniPayGateway extends AbstractPayGateway implements IPayGateway {

	private static final String TAG = "YouniPayGateway";

	private final int myWhat = 1;
	private Context mContext;
	private Long callbackId = 0L;

	private YouniPayGateway(Context context, IDispatcherCallback callback) {
		this.callbackId = ActivityCallbackManager.addCallback(callback);
		this.mContext = context;
	}

	public synchronized static YouniPayGateway getInstance(Context context,
			IDispatcherCallback callback) {
		return new YouniPayGateway(context, callback);
	}

	/**
	 * Redirects later deliveries to the callback registered under another id.
	 */
	public void setCallbackId(Long callbackId) {
		this.callbackId = callbackId;
	}

	@Override
	public void performPay(JSONObject orderJson) {
		try {
			AcquireOrderTask task = new AcquireOrderTask();
			// From Honeycomb on, execute runs AsyncTasks one at a time on a single thread; the
			// thread pool lets this request run beside other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, orderJson);
			}else{ 
				task.execute(orderJson);
			} 


		} catch (Exception e) {
			// Only failures to start the task land here; network and parsing errors are handled
			// inside doInBackground.
			LogUtil.e(TAG, e);
			handleOnError("生成订单失败:" + e.getMessage());
		}
	}

	public class AcquireOrderTask extends
	AsyncTask<JSONObject, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			try {
				JSONObject j = new JSONObject();
				SimpleHttpClient httpClient = SimpleHttpClient.INSTANCE();
				JSONObject orderJson = params[0];
				// The flag is added to the caller's own JSONObject before it is posted.
				orderJson.put("onlyReturnTransInfo", true);
				String resultStr = httpClient.sendPostMessage(Constant.getOrderURL(),orderJson);
				JSONObject result = new JSONObject(resultStr);
				String errorMessage = result.optString("message");
				// A non-empty message field means the server refused the order; optString gives an
				// empty string when the field is absent.
				if (errorMessage != null && !errorMessage.equals("")) {
					LogUtil.e(TAG, "生成订单失败:" + errorMessage);
					return errorCallBackJson("生成订单失败:" + errorMessage);
				} else {
					// getJSONObject throws when transInfo is missing, which ends in the catch
					// below with the exception text.
					JSONObject transInfo = result.getJSONObject("transInfo");
					if (transInfo != null
							&& !transInfo.optString("transNo").isEmpty()) {
						// For example, transInfo {"transNo":"T1","sessionId":"S1"} yields those
						// two values plus an empty tokenId, productName and customerName.
						j.put("transNo", transInfo.optString("transNo"));
						j.put("sessionId", transInfo.optString("sessionId"));
						j.put("tokenId", transInfo.optString("tokenId"));
						j.put("productName",
								transInfo.optString("productName"));
						j.put("customerName",
								transInfo.optString("customerName"));
					} else {
						LogUtil.e(TAG, "生成订单失败,订单号为空！");
						return errorCallBackJson("生成订单失败，订单号为空！");
					}
				}
				return j;
			} catch (Exception e) {
				LogUtil.e(TAG, e);
				return errorCallBackJson("创建订单失败:" + e.getMessage());
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (result != null
					&& TransStatus.getByCode(result
							.optString("transStatus")) == TransStatus.FAIL) {
				IDispatcherCallback dispatcherCallback = ActivityCallbackManager
						.removeCallback(callbackId);
				if (dispatcherCallback != null) {
					dispatcherCallback.onFinished(result.toString());
				}
			} else {
				performYouniPay(result.toString());
			}
			super.onPostExecute(result);
		}
	}

	private void performYouniPay(String orderJson) {
		try {
			YouniPay youniPay = new YouniPay(mContext);
			if (Constant.getTargetStage() == Stage.PROD) {
				// Called only for PROD; other stages leave YouniPay's test setting untouched.
				youniPay.setTEST(false);
			}
			youniPay.pay(orderJson, 1, youniCallBack);
		} catch (Exception e) {
			LogUtil.e(TAG, e);
			handleOnError("支付失败:" + e.getMessage());
		}
	}

	/**
	 * Covers failures outside the task's result path: starting the task or calling YouniPay.
	 */
	private void handleOnError(String errorMsg) {
		String message = errorCallBackMsg(errorMsg);
		IDispatcherCallback dispatcherCallback = ActivityCallbackManager
				.removeCallback(callbackId);
		if (dispatcherCallback != null) {
			dispatcherCallback.onFinished(message);
		}
	}

	/**
	 * Built with the no-argument Handler, so YouniPay's result is handled on the Looper of the
	 * thread that created the gateway.
	 */
	private Handler youniCallBack = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			String resultMsg = (String) msg.obj;

			IDispatcherCallback dispatcherCallback = ActivityCallbackManager
					.removeCallback(callbackId);
			if (dispatcherCallback != null) {
				dispatcherCallback
				.onFinished(convertGatewayCallbackMessage(resultMsg));
			}
		};
	};

	/**
	 * Renames transNo to orderNo and keeps transStatus and msg, with absent fields as empty
	 * strings. Text that is not JSON becomes an error JSON carrying the parse message.
	 */
	private String convertGatewayCallbackMessage(String message) {
		String ret;
		try {
			JSONObject youniResult = new JSONObject(message);
			JSONObject gatewayResponseJson = new JSONObject();
			gatewayResponseJson.put("orderNo", youniResult.optString("transNo"));
			gatewayResponseJson.put("transStatus", youniResult.optString("transStatus"));
			gatewayResponseJson.put("msg", youniResult.optString("msg"));
			ret = gatewayResponseJson.toString();
		} catch (JSONException e) {
			ret = errorCallBackMsg(e.getMessage());
		}
		return ret;
	}

}
