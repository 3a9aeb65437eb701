/*
 * Fixed operation tags held as string constants, in groups: install state of the Ali, QQ and
 * WeChat apps (installed, not installed, old version), clicks on the recharge screen, order
 * creation and payment outcomes, payment mode names, and the QueryPayMode query with its failure
 * and success. Each value is a short hyphenated English tag and carries no behavior of its own.
 */
package com.evredex.rechargesdk.entity;

/**
 * Fields in an interface are public, static and final even without the modifiers, so any class can
 * read these as LogOperation.NAME or, if it implements the interface, by the bare name. The string
 * values, not the constant names, are the tags themselves, and they differ from the names in case
 * and punctuation; for example, LOG_OPERATION_ORDERCREATE_SUCCESS holds OrderCreate-SUCCESS.
 * Renaming a constant therefore leaves the tag unchanged, while editing a value changes it.
 */
public interface LogOperation {
	/** ALIAPP安装已安装 */
	public static final String LOG_OPERATION_ALI_APP_INSTALLED = "Ali-APP-installed";
	/** ALIAPP安装未安装 */
	public static final String LOG_OPERATION_ALI_APP_NOT_INSTALL = "Ali-APP-not-install";
	/** ALIAPP安装旧版本 */
	public static final String LOG_OPERATION_APP_OLD_VERSION = "Ali-APP-old-version";
	/** 余额支付 */
	public static final String LOG_OPERATION_BALANCE = "Balance-Pay";
	/** 有空支付方式 */
	public static final String LOG_OPERATION_BLANKBAR = "Blankbar-Pay";
	/** 支付方式查询出来的不支持 */
	public static final String LOG_OPERATION_NO_SUPPORT_PAYTYPE = "No-Support-PayType";
	/** 充值界面单击关闭按钮 */
	public static final String LOG_OPERATION_ONCLICKCLOSE = "OnClickClose";
	/** 单击支付按钮，进入支付流程 */
	public static final String LOG_OPERATION_ONCLICKPAY = "OnClickPay";
	/** 单击选择支付方式 */
	public static final String LOG_OPERATION_ONCLICKSELECTPAY = "OnClickSelectPay";
	/** 订单下单失败 */
	public static final String LOG_OPERATION_ORDERCREATE_FAILURE = "OrderCreate-FAILURE";
	/** 订单下单成功 */
	public static final String LOG_OPERATION_ORDERCREATE_SUCCESS = "OrderCreate-SUCCESS";
	/** 支付失败 */
	public static final String LOG_OPERATION_PAY_FAILURE = "Pay-FAILURE";
	/** 第三方支付返回取消 */
	public static final String LOG_OPERATION_PAY_CANCEL = "Pay-CANCEL";
	/** 支付进行中，正在查询是否支付成功 */
	public static final String LOG_OPERATION_PAY_DOING = "Pay-DOING";
	/** 支付成功 */
	public static final String LOG_OPERATION_PAY_SUCCESS = "Pay-SUCCESS";
	/** 支付超时 */
	public static final String LOG_OPERATION_PAY_TIMEOUT = "Pay-TIMEOUT";
	/** 93Loan支付方式 */
	public static final String LOG_OPERATION_93LOAN = "93loan-Pay";
	/** Alipay.credit 支付方式 */
	public static final String LOG_OPERATION_ALIPAY_CREDIT = "ALIPayCredit";
	/** Alipay 支付方式 */
	public static final String LOG_OPERATION_ALIPAY = "ALIPay";
	/** QQPay 支付方式 */
	public static final String LOG_OPERATION_QQ = "QQPay";
	/** WXPay 支付方式 */
	public static final String LOG_OPERATION_WXPAY = "WXPay";
	/** QueryPayMode 查询 */
	public static final String LOG_OPERATION_QUERYPAYMODE = "QueryPayMode";
	/** QueryPayMode 查询失败 */
	public static final String LOG_OPERATION_QUERYPAYMODE_FAILURE = "QueryPayMode-FAILURE";
	/** QueryPayMode 查询成功 */
	public static final String LOG_OPERATION_QUERYPAYMODE_SUCCESS = "QueryPayMode-SUCCESS";
	/** QQAPP安装已安装 */
	public static final String LOG_OPERATION_QQ_APP_INSTALLED = "QQ-APP-installed";
	/** QQAPP安装未安装 */
	public static final String LOG_OPERATION_QQ_APP_NOT_INSTALL = "QQ-APP-not-install";
	/** QQAPP安装旧版本 */
	public static final String LOG_OPERATION_QQ_APP_OLD_VERSION = "QQ-APP-old-version";
	/** WECHATAPP安装已安装 */
	public static final String LOG_OPERATION_WECHAT_APP_INSTALLED = "Wechat-APP-installed";
	/** WECHATAPP安装未安装 */
	public static final String LOG_OPERATION_WECHAT_APP_NOT_INSTALL = "Wechat-APP-not-install";
	/** WECHATAPP安装旧版本 */
	public static final String LOG_OPERATION_WECHAT_APP_OLD_VERSION = "Wechat-APP-old-version";

}
