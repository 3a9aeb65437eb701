/*
 * Singleton that sends signed requests to the gateway at Constants.URL_GATEWAY to upload logs,
 * check the log upload switch and fetch payment modes. Each call sets the request key, builds a
 * sign source from the bean, stores its MD5 as the sign, sends the sorted parameter string through
 * NetworkManager, parses the reply with PullParser and closes the stream at the end.
 * checkLogOpenStatus sets the static logOpen flag that uploadLog reads, and queryPayWays needs
 * setRechargeData first and stores the filtered list that getPayItems returns.
 */
package com.evredex.rechargesdk.manager;

import android.text.TextUtils;
import android.util.Log;

import com.evredex.rechargesdk.entity.CommonResult;
import com.evredex.rechargesdk.entity.ItemInfo;
import com.evredex.rechargesdk.entity.LogOpenStatusRequest;
import com.evredex.rechargesdk.entity.LogRequest;
import com.evredex.rechargesdk.entity.LogStatusResult;
import com.evredex.rechargesdk.entity.PaywayRequestData;
import com.evredex.rechargesdk.entity.PaywayResult;
import com.evredex.rechargesdk.entity.RechargeData;
import com.evredex.rechargesdk.utils.CommonUtils;
import com.evredex.rechargesdk.utils.Constants;
import com.zaltedex.smc.sdk.utils.MD5Util;
import com.evredex.rechargesdk.utils.NetworkManager;
import com.evredex.rechargesdk.utils.PullParser;
import com.evredex.rechargesdk.utils.TimeFormatUtils;
import com.evredex.rechargesdk.utils.SWLog;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RechargeManager {

	private static volatile RechargeManager instance = null;
	/**
	 * Starts at 4112 and changes only through setChannel; this class stores and returns it without
	 * using it.
	 */
	private int channel = 4112;
	private RechargeData rechargeData;
	/**
	 * Static, so one value serves the whole process; only checkLogOpenStatus changes it, and until
	 * a check reports open, COMMON logs are skipped.
	 */
	private static boolean logOpen;
	/**
	 * Null until queryPayWays gets a reply with code 0; a later failed query keeps the previous
	 * list.
	 */
	private List<ItemInfo> payItems;

	private RechargeManager() {

	}

	/**
	 * Double-checked lazy creation; the inner null test stops two threads that both saw null from
	 * each building an instance, and the volatile field keeps a half-built one from being seen.
	 */
	public static RechargeManager getInstance() {
		if (instance == null) {
			synchronized (RechargeManager.class) {
				if (instance == null) {
					instance = new RechargeManager();
				}
			}
		}
		return instance;
	}

	public final void setChannel(int channel) {
		this.channel = channel;
	}

	public final void setRechargeData(RechargeData rechargeData) {
		this.rechargeData = rechargeData;
	}

	/** 上传日志 */
	public final boolean uploadLog(LogRequest request) {
		// Returns true only for a reply code of 0; a held-back COMMON log, no reply stream, a
		// non-zero code or any exception while parsing all give false.
		boolean result = false;

		// While the switch is off, COMMON logs (type "3") are held back; any other type is sent
		// regardless.
		if (!logOpen && "3".equals(request.getLogType())) {
			CommonUtils.log(Log.INFO, "日志上传开关未打开，不进行上传日志操作");
			return false;
		}

		request.setMd5_key(Constants.MD5_LOG);

		String signSource = CommonUtils.sortParamForSign(request, false);
		CommonUtils.log(Log.DEBUG, "签名前:" + signSource);

		String sign = MD5Util.encryptMD5(signSource);

		// The sign goes in after the sign source is built, so that source cannot include it, and
		// before sortParam runs, so the sent string can.
		request.setSign(sign);

		CommonUtils.log(Log.DEBUG, "签名:" + sign);

		String params = CommonUtils.sortParam(request);
		CommonUtils.log(Log.INFO, "排序后：" + params);
		InputStream inputStream = new NetworkManager().sendRequest(
				Constants.URL_GATEWAY, params);
		if (inputStream == null) {
			CommonUtils.log(Log.ERROR, "日志上传:服务器未返回结果");
			return false;
		}

		PullParser parser = new PullParser();
		try {
			CommonResult resultData = parser.parseToLog(inputStream);
			CommonUtils.log(Log.DEBUG, String.valueOf(resultData));
			// A missing result or a non-numeric code throws, which the catch below turns into a
			// false return.
			if (Integer.parseInt(resultData.getCode()) == 0) {
				result = true;
				CommonUtils.log(Log.INFO, "日志上传成功");
			} else {
				CommonUtils.log(Log.ERROR,
						"日志上传失败：errCode=" + resultData.getCode()
								+ " errMsg=" + resultData.getMsg());
			}

		} catch (Exception e) {
			e.printStackTrace();
			CommonUtils.log(Log.ERROR, "日志上传失败,接收数据异常");
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/** 获取支付方式数据 */
	public final PaywayResult queryPayWays() {

		// Returns null when no recharge data is set, when no reply stream arrives, or when parsing
		// throws before resultData is set. Otherwise it returns the parsed reply even for a
		// non-zero code, so callers must check the code.
		if (rechargeData == null) {
			SWLog.error("rechargeData不能为空");
			return null;
		}

		PaywayResult resultData = null;
		PaywayRequestData request = new PaywayRequestData();

		request.setMd5_key(Constants.MD5_CP);

		request.setPartner(Constants.PARTNER_CP);

		request.setUserName(rechargeData.getUserName());
		request.setBalance(String.valueOf(rechargeData.getMoney()));

		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		String time = df.format(new Date());

		request.setTime(time);

		String signSource = CommonUtils.sortParamForSign(request, false);
		CommonUtils.log(Log.DEBUG, "签名前" + signSource);
		String sign = MD5Util.encryptMD5(signSource);

		request.setSign(sign);

		CommonUtils.log(Log.DEBUG, "签名:" + sign);

		// The payment mode restriction is added only after the sign was computed, so the sign
		// source cannot contain it, while the parameter string built below can; a null or empty
		// value adds nothing.
		String payTypes = rechargeData.getPayTypes();

		if (!TextUtils.isEmpty(payTypes)) {
			request.setT_payModes(payTypes);
		}

		String params = CommonUtils.sortParam(request);
		CommonUtils.log(Log.INFO, "排序后：" + params);

		InputStream inputStream = new NetworkManager().sendRequest(
				Constants.URL_GATEWAY, params);

		if (inputStream == null) {
			return null;
		}

		PullParser parser = new PullParser();
		try {

			resultData = parser.parseToPaywayData(inputStream);
			CommonUtils.log(Log.DEBUG, resultData.toString());

			if (resultData != null) {
				// Only a zero code replaces payItems; a non-zero code, a non-numeric code or a
				// thrown exception leaves the previous list in place.
				if (Integer.parseInt(resultData.getCode()) == 0) {
					payItems = filterItems(resultData.getPayways());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return resultData;

	}

	/**
	 * 检测日志上传开关
	 */
	public final boolean checkLogOpenStatus() {
		// Returns true only for code 0 with status open in any letter case, and logOpen then
		// becomes true. A different status or a non-zero code sets it false, while no reply or a
		// parse exception leaves it unchanged.
		CommonUtils.log(Log.INFO, "开始检测日志上传开关");

		boolean result = false;
		LogOpenStatusRequest request = new LogOpenStatusRequest();
		request.setMd5_key(Constants.MD5_LOG);
		request.setTime(TimeFormatUtils.getTimestamp());

		String signSource = CommonUtils.sortParamForSign(request, false);
		CommonUtils.log(Log.DEBUG, "签名前:" + signSource);

		String sign = MD5Util.encryptMD5(signSource);

		request.setSign(sign);

		CommonUtils.log(Log.DEBUG, "签名:" + sign);

		String params = CommonUtils.sortParam(request);
		CommonUtils.log(Log.INFO, "排序后：" + params);
		InputStream inputStream = new NetworkManager().sendRequest(
				Constants.URL_GATEWAY, params);
		if (inputStream == null) {
			CommonUtils.log(Log.ERROR, "日志上传开关:服务器未返回结果");
			return false;
		}

		PullParser parser = new PullParser();
		try {
			LogStatusResult resultData = parser.parseToLogStatus(inputStream);
			CommonUtils.log(Log.DEBUG, resultData.toString());
			if (resultData != null) {
				if (Integer.parseInt(resultData.getCode()) == 0) {
					// 开关状态
					String status = resultData.getStatus();
					// Calling equalsIgnoreCase on the literal lets a null status count as not
					// open; OPEN and Open both turn uploads on.
					if ("open".equalsIgnoreCase(status)) {
						CommonUtils.log(Log.INFO, "日志上传开关是打开状态");
						logOpen = true;
						result = true;
					} else {
						CommonUtils.log(Log.INFO, "日志上传开关未打开");
						logOpen = false;
					}

				} else {
					CommonUtils.log(Log.ERROR,
							"日志开关检测失败：errCode=" + resultData.getCode()
									+ " errMsg=" + resultData.getMsg());
					logOpen = false;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			CommonUtils.log(Log.ERROR, "日志开关检测失败,接收数据异常");
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	public final int getChannel() {
		return channel;
	}

	public final List<ItemInfo> getPayItems() {
		return payItems;
	}

	public final RechargeData getRechargeData() {
		return rechargeData;
	}

	/**
	 * Builds a new list holding only the items whose key equals PAYMODE_MQQPAY, PAYMODE_ALIPAY,
	 * PAYMODE_BALANCE, PAYMODE_WXPAY or PAYMODE_ALIPAY_CREDIT, kept in the server's order; for
	 * example, keys A, X, B where only A and B match give A, B.
	 */
	private static List<ItemInfo> filterItems(List<ItemInfo> items) {

		List<ItemInfo> filtered = new ArrayList<ItemInfo>();

		for (ItemInfo paywayItem : items) {
			String key = paywayItem.getKey();
			if (key.equals(Constants.PAYMODE_MQQPAY) || key.equals(Constants.PAYMODE_ALIPAY)
					|| key.equals(Constants.PAYMODE_BALANCE) || key.equals(Constants.PAYMODE_WXPAY)
					|| key.equals(Constants.PAYMODE_ALIPAY_CREDIT)) {
				filtered.add(paywayItem);
			}
		}

		return filtered;
	}
}
