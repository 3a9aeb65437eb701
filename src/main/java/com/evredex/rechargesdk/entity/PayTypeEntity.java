package com.evredex.rechargesdk.entity;

/**
 * 支付方式实体
 * 
 */
public class PayTypeEntity {
	/** 支付方式 ID */
	private String id;
	/** 支付方式 logo */
	private String logoUrl;
	/** 支付方式名称 */
	private String payTypeName;
	/** 支付方式提示 */
	private String payTypeTip;
	
	/**
	 * 获取支付方式ID
	 * @return 支付方式ID
	 */
	public String getId() {
		// No field has a default, so every getter returns null until the matching setter has run.
		return id;
	}
	/**
	 * 获取支付方式Logo
	 * @return 支付方式Logo
	 */
	public String getLogoUrl() {
		return logoUrl;
	}

	/**
	 * 获取支付方式名
	 * @return 支付方式名
	 */
	public String getPayTypeName() {
		return payTypeName;
	}

	/**
	 * 获取支付tip
	 * @return 支付tip
	 */
	public String getPayTypeTip() {
		return payTypeTip;
	}
	/**
	 * 设置支付方式ID
	 * @param id 支付方式ID
	 */
	public void setId(String id) {
		// Setters store values as given, with no check, so null and empty strings are kept
		// unchanged.
		this.id = id;
	}
	/**
	 * 设置支付方式Logo
	 * @param logoUrl 支付方式Logo
	 */
	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
	/**
	 * 设置支付方式名
	 * @param payTypeName 支付方式名
	 */
	public void setPayTypeName(String payTypeName) {
		this.payTypeName = payTypeName;
	}
	/**
	 * 设置支付方式tip
	 * @param payTypeTip 支付方式tip
	 */
	public void setPayTypeTip(String payTypeTip) {
		this.payTypeTip = payTypeTip;
	}
	
}
