/*
 * Keeps the target stage in one static field shared by all callers and maps it to the
 * order-creation URL.
 */
package com.zaltedex.smc.sdk.common;

import com.zaltedex.smc.sdk.common.enums.Stage;

/**
 * 功能描述：SDK的常量与目标环境；在调用方选定环境之前使用测试环境<br>
 */
public class Constant {

	private static final String TEST_ORDER_URL = "https://test.smc.example/order/create";
	private static final String PROD_ORDER_URL = "https://smc.example/order/create";

	private static Stage targetStage = Stage.TEST;

	public static Stage getTargetStage() {
		return targetStage;
	}

	public static void setTargetStage(Stage stage) {
		targetStage = stage;
	}

	/** The order URL of the target stage. */
	public static String getOrderURL() {
		// Any value other than PROD, null included, gives the test URL.
		return targetStage == Stage.PROD ? PROD_ORDER_URL : TEST_ORDER_URL;
	}
}
