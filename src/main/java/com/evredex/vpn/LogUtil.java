package com.evredex.vpn;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {

    public static final String TAG = "PaopAcc";

    private static boolean isDebug = true;

    /**
     * 输出debug
     *
     * @param msg
     */
    public static void d(String msg) {
        log(Log.DEBUG, msg);
    }

    /**
     * 输出info
     *
     * @param msg
     */
    public static void i(String msg) {
        log(Log.INFO, msg);
    }

    /**
     * 输出warn
     *
     * @param msg
     */
    public static void w(String msg) {
        log(Log.WARN, msg);
    }

    /**
     * 输出error
     *
     * @param msg
     */
    public static void e(String msg) {
        log(Log.ERROR, msg);
    }

    /**
     * 输出error
     *
     * @param throwable 异常对象
     */
    public static void e(Throwable throwable) {
        // getMessage() may be null, which log() prints as "null"; the stack trace is not logged.
        log(Log.ERROR, throwable.getMessage());
    }

    /**
     * 根据日志级别，输出日志
     *
     * @param level 日志级别
     * @param msg   日志消息
     */
    private static void log(int level, String msg) {
        // Levels below INFO (VERBOSE, DEBUG) are dropped when isDebug is false; INFO and above
        // always print.
        if (level < Log.INFO && !isDebug) return;
        // Log.println throws on a null message, so null is printed as "null".
        Log.println(level, TAG, String.valueOf(msg));
    }
}
