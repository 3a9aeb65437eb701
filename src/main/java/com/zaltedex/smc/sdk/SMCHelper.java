/*
 * Singleton that checks whether the package com.zaltedex.smc is installed and whether its
 * certificate passes a native check. getInstance replaces the stored context on every call, so
 * both checks run with the context from the latest call.
 */
package com.zaltedex.smc.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zaltedex.smc.sdk.jni.NativeJni;
import com.zaltedex.smc.sdk.utils.LogUtil;

/**
 * 功能描述：检测SMC客户端是否安装，以及其安装包证书是否合法<br>
 */
public class SMCHelper {

	public static final String SMC_PKG_NAME = "com.zaltedex.smc";
	private static final String TAG = "SMCHelper";
	private static SMCHelper instance;

	private Context mContext;

	private SMCHelper(Context context) {
		this.mContext = context;
	}

	public static synchronized SMCHelper getInstance(Context context) {
		if (instance == null) {
			instance = new SMCHelper(context);
		} else {
			instance.mContext = context;
		}
		return instance;
	}

	public boolean detectSmcExist() {
		try {
			// Flags 0 because only whether the package exists matters; NameNotFoundException is
			// the not-installed case.
			mContext.getPackageManager().getPackageInfo(SMC_PKG_NAME, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.w(TAG, "SMC客户端未安装");
			return false;
		}
	}

	/**
	 * The certificate check runs in libsmc.so; without that library the check fails.
	 */
	public boolean verifyAPKCert() {
		try {
			// The library is loaded before the check, and catching Throwable turns a link error or
			// any exception from either call into false.
			NativeJni.load(mContext);
			return NativeJni.verifyApkCert(SMC_PKG_NAME);
		} catch (Throwable e) {
			LogUtil.e(TAG, "SMC安装包证书校验失败:" + e.getMessage());
			return false;
		}
	}
}
