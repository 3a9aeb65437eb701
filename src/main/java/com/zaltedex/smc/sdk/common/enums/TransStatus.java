package com.zaltedex.smc.sdk.common.enums;

/**
 * 功能描述：交易状态。00 未支付结束（用户取消、超时、客户端退出），01 成功，02 失败<br>
 */
public enum TransStatus {
	CANCEL("00"), SUCCESS("01"), FAIL("02");

	private final String code;

	TransStatus(String code) {
		this.code = code;
	}

	/** The status of code, or null for an unknown code. */
	public static TransStatus getByCode(String code) {
		for (TransStatus status : values()) {
			// Calls equals on status.code, so a null code gives null rather than an exception.
			if (status.code.equals(code)) {
				return status;
			}
		}
		return null;
	}

	public boolean isSuccess() {
		return this == SUCCESS;
	}

	public boolean isFailed() {
		return this == FAIL;
	}
}
