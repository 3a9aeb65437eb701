/*
 * Looks up the version name of an installed application by scanning the package manager's list of
 * installed packages for an exact package-name match.
 */
package com.evredex.rechargesdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.List;

public final class PackageUtils
{
    /**
     * 获取已安装应用的版本名
     *
     * @return 存在返回版本信息，不存在返回null
     */
    public static String getInstalledAppVersion(Context context, String packageName)
    {
        // Bad input returns null, the same result as a package that is not installed, so callers
        // cannot tell the two cases apart.
        if (context == null || TextUtils.isEmpty(packageName))
        {
            SWLog.warn( "checkAppInstalled：the param is null" );
            return null;
        }

        PackageManager pm = context.getPackageManager();
        // Flags of 0 ask for basic PackageInfo only; the loop returns the versionName of the first
        // package whose name matches exactly, with case sensitivity.
        List<PackageInfo> pinfo = pm.getInstalledPackages( 0 );
        for (PackageInfo aPinfo : pinfo)
        {
            if (aPinfo.packageName.equals( packageName ))
            {
                SWLog.info( "packageName:" + aPinfo.packageName );
                SWLog.info( "versionName:" + aPinfo.versionName );
                return aPinfo.versionName;
            }
        }

        return null;
    }
}
