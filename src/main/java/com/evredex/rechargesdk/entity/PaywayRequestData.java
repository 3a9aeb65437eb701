package com.evredex.rechargesdk.entity;

/**
 * 获取支付方式请求对象
 * 
 */
public class PaywayRequestData {
	/** 余额 */
	private String balance;
	/** md5key */
	private String md5_key;
	/** partner */
	private int partner;
	/** sign */
	private String sign;
	/** T_payModes */
	private String t_payModes;
	/** time */
	private String time;
	/** userName */
	private String userName;
	/** 服务类型 */
	private String service = "query_pay_mode";
	/** 类型 */
	private String type = "1";
	/**
	 * 获取余额
	 * 
	 * @return 余额
	 */
	public String getBalance() {
		// Getter names matter: CommonUtils builds request parameters by reflection, dropping "get"
		// and lowercasing the next letter, so getT_payModes is sent as "t_payModes".
		return balance;
	}

	/**
	 * 获取md5key
	 * 
	 * @return md5key
	 */
	public String getMd5_key() {
		// bean2Parameters skips this getter, so the key stays out of the plain parameter string.
		// bean2ParametersForSign keeps it as "md5_key", and sortParamForSign then moves it to the
		// end.
		return md5_key;
	}

	/**
	 * 获取partner
	 * 
	 * @return partner
	 */
	public int getPartner() {
		// partner is a primitive int, so it is never null and defaults to 0. The reflection
		// helpers therefore always emit it, for example "0" when unset.
		return partner;
	}

	/**
	 * 获取 服务类型
	 * 
	 * @return 服务类型
	 */
	public String getService() {
		// service and type have no setters, so every request built from this object carries
		// "query_pay_mode" and "1".
		return service;
	}

	/**
	 * 获取sign
	 * 
	 * @return 签名
	 */
	public String getSign() {
		return sign;
	}

	/**
	 * 获取充值支付列表
	 * 
	 * @return 充值支付列表
	 */
	public String getT_payModes() {
		return t_payModes;
	}

	/**
	 * 获取时间
	 * 
	 * @return 时间
	 */
	public String getTime() {
		return time;
	}

	/**
	 * 获取类型
	 * 
	 * @return 类型
	 */
	public String getType() {
		return type;
	}

	/**
	 * 获取UserName
	 * 
	 * @return 用户名
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * 设置余额
	 * 
	 * @param balance
	 *            余额
	 */
	public void setBalance(String balance) {
		this.balance = balance;
	}

	/**
	 * 设置md5key
	 * 
	 * @param md5_key
	 *            md5key
	 */
	public void setMd5_key(String md5_key) {
		this.md5_key = md5_key;
	}

	/**
	 * 设置partner
	 * 
	 * @param partner
	 *            partner
	 */
	public void setPartner(int partner) {
		this.partner = partner;
	}

	/**
	 * 设置sign
	 * 
	 * @param sign
	 *            签名
	 */
	public void setSign(String sign) {
		this.sign = sign;
	}

	/**
	 * 设置充值支付列表
	 * 
	 * @param t_payModes
	 *            充值支付列表
	 */
	public void setT_payModes(String t_payModes) {
		this.t_payModes = t_payModes;
	}

	/**
	 * 设置时间
	 * 
	 * @param time
	 *            时间
	 */
	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * 设置userName
	 * 
	 * @param userName
	 *            用户名
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

}
