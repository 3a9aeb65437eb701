/*
 * Static wrapper over android.util.Log with one global on/off switch. Each method writes only when
 * isOpenLog is true and its message or throwable is non-null.
 */
package com.zaltedex.smc.sdk.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {
	/**
	 * Static and on by default; initLog changes it for every caller at once.
	 */
	private static boolean isOpenLog = true;

	/**
	 * 初始化日志打印开关
	 */
	public static void initLog(boolean isOpenLog) {
		LogUtil.isOpenLog = isOpenLog;
	}

	public static void e(String tag, String msg) {
		if (isOpenLog && msg != null) {
			Log.e(tag, msg);
		}
	}

	public static void e(String tag, Throwable tr) {
		if (isOpenLog && tr != null) {
			// The throwable's message becomes the log text, and the throwable itself is passed on
			// so the stack trace is logged too.
			Log.e(tag, tr.getMessage(), tr);
		}
	}

	public static void w(String tag, String msg) {
		if (isOpenLog && msg != null) {
			Log.w(tag, msg);
		}
	}

	public static void w(String tag, Throwable tr) {
		if (isOpenLog && tr != null) {
			Log.w(tag, tr.getMessage(), tr);
		}
	}

	public static void i(String tag, String msg) {
		if (isOpenLog && msg != null) {
			Log.i(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (isOpenLog && msg != null) {
			Log.d(tag, msg);
		}
	}
}
