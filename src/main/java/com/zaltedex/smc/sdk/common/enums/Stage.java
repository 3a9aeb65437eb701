/*
 * Two stages; Constant maps PROD to production, all else to test.
 */
package com.zaltedex.smc.sdk.common.enums;

/**
 * 功能描述：SDK连接的环境<br>
 */
public enum Stage {
	TEST, PROD
}
