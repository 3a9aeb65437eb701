package com.evredex.rechargesdk.entity;

import java.io.Serializable;

/**
 * 接口获取充值参数
 * 
 */
public class RechargeData implements Serializable {

	/**
	 * A fixed serial version lets stored instances be read back while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	/** goodName */
	private String goodName;
	/** MD5Key */
	private String md5Key;
	/** money */
	private double money;
	/** partner */
	private Integer partner;
	/** t_payModes */
	private String payTypes;
	/** tip */
	private String tip;
	/** UserName */
	private String username;

	/**
	 * 获取 商品名字
	 * 
	 * @return 商品名称
	 */
	public String getGoodName() {
		return goodName;
	}

	/**
	 * 获取密钥
	 * 
	 * @return 商品密钥
	 */
	public String getMd5Key() {
		return md5Key;
	}

	/**
	 * 获取价格
	 * 
	 * @return 价格
	 */
	public double getMoney() {
		// money is a primitive double defaulting to 0.0. The reflection helpers render it through
		// Double.toString, so 6 becomes "6.0" and 10000000 becomes "1.0E7".
		return money;
	}

	/**
	 * 获取 partner
	 * 
	 * @return partner
	 */
	public Integer getPartner() {
		return partner;
	}

	/**
	 * 获取 充值支付方式
	 * 
	 * @return 充值支付方式
	 */
	public String getPayTypes() {
		// CommonUtils skips every getter starting with "getPayTypes", so this field never appears
		// in generated parameters or sign strings.
		return payTypes;
	}

	/**
	 * 获取 Tip
	 * 
	 * @return Tip
	 */
	public String getTip() {
		return tip;
	}

	/**
	 * 获取 用户名字
	 * 
	 * @return 用户名字
	 */
	public String getUserName() {
		// The field is spelled username, but the accessors say UserName, so reflection-based
		// helpers name it "userName".
		return username;
	}

	/**
	 * 设置 商品名字
	 * 
	 * @param goodName
	 *            商品名称
	 */
	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}

	/**
	 * 设置密钥
	 * 
	 * @param md5Key
	 *            商品密钥
	 */
	public void setMd5Key(String md5Key) {
		this.md5Key = md5Key;
	}

	/**
	 * 设置价格
	 * 
	 * @param money
	 *            价格
	 */
	public void setMoney(double money) {
		this.money = money;
	}

	/**
	 * 设置partner
	 * 
	 * @param partner
	 *            partner
	 */
	public void setPartner(Integer partner) {
		this.partner = partner;
	}

	/**
	 * 设置充值支付方式
	 * 
	 * @param payTypes
	 *            充值支付方式
	 */
	public void setPayTypes(String payTypes) {
		this.payTypes = payTypes;
	}

	/**
	 * 设置 Tip
	 * 
	 * @param tip
	 *            Tip
	 */
	public void setTip(String tip) {
		this.tip = tip;
	}

	/**
	 * 设置 用户名字
	 * 
	 * @param username
	 *            用户名字
	 */
	public void setUserName(String username) {
		this.username = username;
	}
}
