package com.evredex.rechargesdk.utils;

import android.util.Log;

/**
 * Gates android.util.Log output behind static per-level flags and writes every message under the
 * tag "SWPaySdk". The public alwaysLog switch forces info and warn output on even when their own
 * flags are off.
 */
public final class SWLog
{
    private static boolean traceEnabled = false;
    private static boolean debugEnabled = false;
    private static boolean infoEnabled = true;
    private static boolean warnEnabled = true;

    public static boolean alwaysLog = false;

    public static void debug(String msg)
    {
        if (debugEnabled)
        {
            // Debug output depends only on debugEnabled, which starts false, so debug calls write
            // nothing by default.
            Log.d( "SWPaySdk", msg );
        }
    }

    public static void info(String msg)
    {
        if (infoEnabled || alwaysLog) {
            Log.i( "SWPaySdk", msg );
        }
    }

    public static void warn(String msg)
    {
        if (warnEnabled || alwaysLog) {
            Log.w( "SWPaySdk", msg);
        }
    }



    public static void error(String msg)
    {
        // Error output follows warnEnabled alone; alwaysLog does not affect it.
        if (warnEnabled) {
            Log.e("SWPaySdk", msg);
        }
    }
}
