/*
 * One business entry inside a payment method: ItemInfo keeps a list of these, and each holds its
 * own list of ActItemInfo, so the three classes nest as method, business and activity. Balance,
 * pay mode and promotion are kept as text, and nothing here parses or checks them.
 */
package com.evredex.rechargesdk.entity;

import java.util.List;

public class BussItemInfo {

	private List<ActItemInfo> actItemList;
	private String cashUseableBalance;
	private String defaultPayMode;
	private String key;
	private String name;
	private String promotion;

	public BussItemInfo() {

	}

	public List<ActItemInfo> getActItemList() {

		return actItemList;

	}

	public String getCashUseableBalance() {

		return cashUseableBalance;

	}

	public String getDefaultPayMode() {

		return defaultPayMode;

	}

	public String getKey() {

		return key;

	}

	public String getName() {
		return name;

	}

	public String getPromotion() {
		return promotion;

	}

	public void setActItemList(List<ActItemInfo> actItemList) {
		this.actItemList = actItemList;

	}

	public void setCashUseableBalance(String cashUseableBalance) {
		this.cashUseableBalance = cashUseableBalance;

	}

	public void setDefaultPayMode(String defaultPayMode) {
		this.defaultPayMode = defaultPayMode;

	}

	public void setKey(String key) {
		this.key = key;

	}

	public void setName(String name) {
		this.name = name;

	}

	public void setPromotion(String promotion) {
		this.promotion = promotion;

	}

	/**
	 * Null fields print as the word null through string concatenation; for example, with only key
	 * "k" set the result is
	 * {key:k;name:null;defaultPayMode:null;cashUseableBalance:null;promotion:null}. The activity
	 * list part appears only when the list has entries.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{key:" + key);
		sb.append(";name:" + name);
		sb.append(";defaultPayMode:" + defaultPayMode);
		sb.append(";cashUseableBalance:" + cashUseableBalance);
		sb.append(";promotion:" + promotion);
		if (actItemList != null && actItemList.size() > 0) {
			sb.append(";actItemList:[");
			for (ActItemInfo actItem : actItemList) {
				sb.append(actItem.toString());
			}
			sb.append("]");
		}
		sb.append("}");
		return sb.toString();
	}
}
