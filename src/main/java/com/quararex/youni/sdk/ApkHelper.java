/*
 * Checks whether an installed package meets requirements through PackageManager: that it exists,
 * that its versionCode reaches a minimum, and that its first signing certificate matches given MD5
 * and SHA1 fingerprints. The public methods chain the private checks with &&, so they stop at the
 * first failure. A failing check records its AppCheckResult in the shared appCheckResult field
 * only while that field is null, so the field names the first failure since this object was
 * created.
 */
package com.quararex.youni.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;

public class ApkHelper {
    /**
     * Set by whichever check fails first; the checks here never overwrite a non-null value, so one
     * ApkHelper reused for several packages keeps reporting the earliest failure.
     */
    AppCheckResult appCheckResult;// APK检测不成功的错误类型
    Context mContext = null;

    public ApkHelper(Context context) {
        this.mContext = context;
    }

    /**
     * 检测APK是否满足条件
     */
    public boolean checkApp(String packageName, String certMD5, String certSHA1, int versionCode) {
        // Order matters: with && an absent package stops before the version and signature lookups,
        // so appCheckResult becomes APP_NOT_EXIST rather than a later kind. certMD5 and certSHA1
        // must be non-null once the signature step is reached.
        return isAppExist(packageName) && isVersionAtLeast(versionCode, packageName)
                && isSignatureLegal(packageName, certSHA1, certMD5);
    }

    
    public boolean checkAppWithoutDigest(String packageName,int versionCode) {
        return isAppExist(packageName) && isVersionAtLeast(versionCode, packageName);
    }
    
    
    /**
     * 检测已安装APK的版本号是否不低于appVersionCode
     */
    private boolean isVersionAtLeast(int appVersionCode, String packageName) {
        boolean flag = false;
        // A package that can't be found leaves flag false and is reported as APP_VERSION_TOO_LOW
        // when no existence check ran first. Example: installed versionCode 45 against a required
        // 50 gives false; 50 against 50 gives true.
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(
                    packageName, 0);
            if (info.versionCode >= appVersionCode) {
                flag = true;
            }
        } catch (NameNotFoundException e) {
        }
        if (!flag) {
            if (appCheckResult == null) {
                appCheckResult = AppCheckResult.APP_VERSION_TOO_LOW;
            }
        }

        return flag;

    }

    /**
     * 检测APK是否存在且签名合法，不检查渠道ID
     */
    public boolean checkAppWithoutChannelId(String packageName, String certMD5,
            String certSHA1) {
        return isAppExist(packageName) && isSignatureLegal(packageName, certSHA1, certMD5);
    }

    /**
     * 检测APK是否存在
     */
    public boolean isAppExist(String packageName) {
        boolean isExist = false;
        PackageManager packageManager = mContext.getPackageManager();
        Log.d("time1", System.currentTimeMillis() + "");
        try {
            packageManager.getPackageInfo(packageName, 0);
            isExist = true;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            Log.d("time2", System.currentTimeMillis() + "");
        }
        if (!isExist) {
            if (appCheckResult == null) {
                appCheckResult = AppCheckResult.APP_NOT_EXIST;
            }
        }
        return isExist;
    }

    /**
     * 检测APK的渠道ID是否正确
     */
    private boolean isChannelIdLegal(String packageName, String channelKey,
            String targetChannelId) {
        boolean isLegal = false;
        String channelId = null;
        try {
            ApplicationInfo info = mContext.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_META_DATA);
            channelId = info.metaData.getString(channelKey);
            if (TextUtils.isEmpty(channelId)) {
                int id = info.metaData.getInt(channelKey);
                if (id >= 0) {
                    channelId = id + "";
                } else {
                    channelId = null;
                }
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        isLegal = targetChannelId.equalsIgnoreCase(channelId);
        if (!isLegal) {
            if (appCheckResult == null) {
                appCheckResult = AppCheckResult.INVALID_CHANNEL;
            }
        }
        return isLegal;
    }

    /**
     * 获取APK第一个签名的字节数据
     */
    private byte[] getSignInfo(String packageName) {
        PackageInfo packageInfo = null;
        Signature signature = null;
        try {
            packageInfo = mContext
                    .getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Only the first signature in the array is fingerprinted; any further signers are
            // ignored.
            signature = packageInfo.signatures[0];

        } catch (Exception e) {
            e.printStackTrace();
        }
        return signature.toByteArray();
    }

    /**
     * 检测签名是否合法 返回真为合法,否则为非法
     */
    private boolean isSignatureLegal(String packageName, String certSHA1,
            String certMD5) {
        String dstCertMD5 = null;
        String dstCertSHA1 = null;
        try {
            // getSignInfo runs once per digest, so the package is queried twice. If a step throws,
            // any fingerprint not yet computed stays null and the comparison below fails.
            dstCertMD5 = doFingerprint(getSignInfo(packageName),
                    "MD5");
            dstCertSHA1 = doFingerprint(getSignInfo(packageName),
                    "SHA1");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        boolean isLegal = false;
        // Both fingerprints must match, ignoring case, so expected values must use the
        // colon-separated form that doFingerprint produces.
        if (certMD5.equalsIgnoreCase(dstCertMD5)
                && certSHA1.equalsIgnoreCase(dstCertSHA1)) {
            isLegal = true;
        } else {
            isLegal = false;
        }
        if (!isLegal) {
            if (appCheckResult == null) {
                appCheckResult = AppCheckResult.INVALID_SIGNATURE;
            }
        }
        return isLegal;
    }

    /**
     * Hashes data with the named MessageDigest algorithm and renders it as two-digit lowercase hex
     * bytes joined by colons. Example: digest bytes 0x0A and 0xFF give "0a:ff"; an MD5 result has
     * 16 such pairs and SHA1 has 20.
     */
    private String doFingerprint(byte[] data, String algorithm)
            throws Exception {
        MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
        messageDigest.update(data);
        byte[] digest = messageDigest.digest();
        String str = "";
        for (int i = 0;; i++) {
            if (i >= digest.length)
                return str;
            if (i != 0)
                str = str + ":";
            // Masking with 0xFF maps a negative byte to 0..255 first, so 0xFF becomes "ff" and not
            // a sign-extended "ffffffff".
            String fingerPart = Integer.toHexString(0xFF & digest[i]);
            // Single-digit values get a leading zero so every byte takes exactly two characters.
            if (fingerPart.length() == 1)
                str = str + "0";
            str = str + fingerPart;
        }
    }

    /**
     * APK检测不成功的错误类型 渠道号不正确，签名不正确，APK不存在，APK版本不够高
     */
    public static enum AppCheckResult {
        /**
         * Each constant carries a fixed Chinese message that getMsg returns for display.
         */
        INVALID_CHANNEL("渠道号不正确"), INVALID_SIGNATURE("签名不正确"), APP_NOT_EXIST(
                "软件尚未安装"), APP_VERSION_TOO_LOW("版本过低");
        private String msg;

        AppCheckResult(String msg) {
            this.msg = msg;
        }

        public String getMsg() {
            return msg;
        }
    }
}
