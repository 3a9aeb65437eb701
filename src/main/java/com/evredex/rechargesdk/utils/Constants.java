/*
 * Shared constants: pay-mode codes, a request code, the gateway URL, and the SDK version and log
 * tag used by the User-Agent header and CommonUtils.log. The file also holds mutable static
 * partner ids, keys and a user name.
 */
package com.evredex.rechargesdk.utils;

/**
 * 通用参数实体
 * 
 */
public class Constants {

	/** 支付方式微信 */
	public static final String PAYMODE_WXPAY = "10011";
	/** 支付方式qq */
	public static final String PAYMODE_MQQPAY = "10013";

	/** 支付方式 微信子通道 */
	public static final String PAYMODE_SUBCHANNEL_WXPAY_PUFA = "1037";

	/** 支付方式支付宝 */
	public static final String PAYMODE_ALIPAY = "10026";
	
	/** 支付方式支付宝信用卡 */
	public static final String PAYMODE_ALIPAY_CREDIT = "10036";
	
	

	/** 支付方式余额支付 */
	public static final String PAYMODE_BALANCE = "10018";

	/** 请求码 */
	public static final int RQF_PAY = 1;

	/**
	 * 请求网址
	 */
	public static final String URL_GATEWAY = "https://pay.example/gateway.do";

	public static final int BASE_ID = 0;

	/** SDK APP版本 */
	public static final String SW_APP_VERSION = "SWPaySDK/3.2.5";

	public static final String TAG = "SWPaySDK";

	/**
	 * These four fields and userName are not final, so they act as process-wide state that any
	 * code may overwrite at runtime.
	 */
	public static int PARTNER_CP = 800201; // CP入参

	public static int PARTNER_LOG = 800201; // 登录sdk默认入参

	public static String MD5_CP = "YOUR_CP_MD5_KEY"; // CP入参

	public static String MD5_LOG = "YOUR_LOGIN_MD5_KEY"; // 登录sdk默认入参

	public static String userName = "";
}
