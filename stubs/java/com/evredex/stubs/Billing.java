/*
 * Shared part of the billing stand-ins (Alipay, WeChat, QQ wallet, SwiftPass), which are not to be
 * had here: they answer unpaid unless a test's own call makes them pay, and they read Android's
 * package manager to know whether their app is installed.
 */
package com.evredex.stubs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class Billing {
    private static volatile boolean paid;

    private Billing() {
    }

    /** For tests only: makes the billing stand-ins answer paid (true) or unpaid (false). */
    public static void payForTest(boolean pay) {
        paid = pay;
    }

    public static boolean paid() {
        return paid;
    }

    public static boolean installed(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** WeChat hands a pay result back by starting the app's .wxapi.WXPayEntryActivity. */
    public static void deliverWeChatResult(Context context, int errCode) {
        String packageName = context.getPackageName();
        context.startActivity(new Intent()
                .setClassName(packageName, packageName + ".wxapi.WXPayEntryActivity")
                .putExtra("_wxapi_baseresp_errcode", errCode)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
