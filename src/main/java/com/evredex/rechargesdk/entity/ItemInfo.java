/*
 * Top level of the payment data: one payment method with a key, a display name, its list of
 * BussItemInfo and a checked flag for selection that starts false. RechargeManager keeps or drops
 * whole entries by key alone.
 */
package com.evredex.rechargesdk.entity;

import java.util.List;

/**
 * 
 * 支付方式 <br/>
 */
public class ItemInfo {

	private List<BussItemInfo> bussItemList;
	private String key;
	private String name;
	private boolean checked = false;

	public ItemInfo() {

	}

	public List<BussItemInfo> getBussItemList() {

		return bussItemList;

	}

	public String getKey() {
		return key;

	}

	public String getName() {

		return name;

	}

	public boolean isChecked() {

		return checked;

	}

	public void setBussItemList(List<BussItemInfo> bussItemList) {
		this.bussItemList = bussItemList;

	}

	public void setChecked(boolean checked) {

		this.checked = checked;

	}

	public void setKey(String key) {
		this.key = key;

	}

	/**
	 * The only setter for name is named setPayName, and getName reads the same field.
	 */
	public void setPayName(String name) {
		this.name = name;

	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{key:" + key);
		sb.append(";name:" + name);

		if (bussItemList != null && bussItemList.size() > 0) {
			sb.append(";bussItemList:[");
			for (BussItemInfo bussItem : bussItemList) {
				sb.append(bussItem.toString());
			}
			sb.append("]");
		}
		sb.append("}");
		return sb.toString();
	}
}
