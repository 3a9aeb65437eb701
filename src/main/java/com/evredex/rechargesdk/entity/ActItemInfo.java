/*
 * Data holder for one activity entry: an expiry text, a state text and its list of RuleItemInfo,
 * with a toString that BussItemInfo's own toString embeds.
 */
package com.evredex.rechargesdk.entity;

import java.util.List;

public class ActItemInfo {

	private String expire;
	private List<RuleItemInfo> ruleItemList;
	private String state;

	public ActItemInfo() {
	}

	public String getExpire() {
		return expire;
	}

	public List<RuleItemInfo> getRuleItemList() {
		return ruleItemList;
	}

	public String getState() {
		return state;
	}

	public void setExpire(String expire) {
		this.expire = expire;
	}

	public void setRuleItemList(List<RuleItemInfo> ruleItemList) {
		this.ruleItemList = ruleItemList;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{state："+state+";expire:"+expire);
		// The rule list part is left out when the list is null or empty; entries are joined with
		// no separator, so two rules print as "[" + r1 + r2 + "]".
		if (ruleItemList != null && ruleItemList.size() > 0) {
			sb.append(";ruleItemList:[");
			for (RuleItemInfo ruleItem : ruleItemList) {
				sb.append(ruleItem.toString());
			}
			sb.append("]");
		}
		sb.append("}");
		return sb.toString();
	}
}
