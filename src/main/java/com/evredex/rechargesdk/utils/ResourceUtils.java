package com.evredex.rechargesdk.utils;

import android.content.Context;
import android.util.Log;

public final class ResourceUtils {
	/**
	 * 读取资源ID
	 *
	 * @param context   上下文对象
	 * @param resName   资源名称
	 * @param resource  资源类型
	 */
	public static int getResourceId(Context context, String resName, String resource) {
		try {
			// getIdentifier returns 0 when no resource matches; 0 is also returned if an exception
			// is thrown.
			return context.getResources().getIdentifier(resName, resource, context.getPackageName());
		} catch (Exception e) {
			CommonUtils.log(Log.ERROR, "can,t find resource");
			return 0;
		}
	}
}
