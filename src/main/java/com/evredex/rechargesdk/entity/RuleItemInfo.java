package com.evredex.rechargesdk.entity;

/**
 * 规则描述实体
 * 
 */
public class RuleItemInfo {
	/** gt */
	private String gt;
	/** le */
	private String le;
	/** text 字符串描述 */
	private String text;

	/**
	 * 获取gt
	 * @return gt
	 */
	public String getGt() {
		// gt and le are kept as raw strings; nothing here parses or compares them.
		return gt;
	}

	/**
	 * 获取 le
	 * @return le
	 */
	public String getLe() {
		return le;
	}

	/**
	 * 获取text
	 * @return text
	 */
	public String getText() {
		return text;
	}
	
	/**
	 * 设置Gt
	 * @param gt gt
	 */
	public void setGt(String gt) {
		this.gt = gt;
	}
	
	/**
	 * 设置Le
	 * @param le le
	 */
	public void setLe(String le) {
		this.le = le;
	}
	
	/**
	 * 设置Text
	 * @param text 规则描述
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Output order is text, le, gt, and unset fields print as "null", for example
	 * "{text:null;le:10;gt:5}".
	 */
	@Override
	public String toString() {
		final StringBuilder sb=new StringBuilder();
		sb.append("{text:").append(text);
		sb.append(";le:").append(le);
		sb.append(";gt:").append(gt);
		sb.append("}");
		return sb.toString();
	}

}
