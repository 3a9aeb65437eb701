package com.evredex.rechargesdk.interfaces;

/**
 * 回调方法应用
 * 
 */
public interface ActionCallback {
	/** 回调实现方法 */
	public void run();
}
