/*
 * Collects display size, brand, OS release, model and, on older releases only, the telephony
 * device id into one JSON object, and returns it as a string.
 */
package com.evredex.rechargesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo
{
    public static String getOsVersion()
    {
        return "Android/" + Build.VERSION.RELEASE;
    }

	public static String getDeviceInfo(Activity context)
    {
		JSONObject obj= new JSONObject();
		try {
			// Width and height are joined with "*"; for example, a 1080 by 1920 default display
			// gives "1080*1920".
			obj.put("heightAndWidth",context.getWindowManager().getDefaultDisplay().getWidth()+"*"+context.getWindowManager().getDefaultDisplay().getHeight());
			obj.put("brand",Build.BRAND);
			obj.put("os",getOsVersion());
			String imei="";
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) { // Android 6.0 及以上不读取IMEI
				imei="";
			}else {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				// On API 22 and below, this reads the device id from TelephonyManager; the value
				// may be null, which JSONObject.put treats as removing the "imei" key.
				imei = tm.getDeviceId();
			}
			obj.put("imei",imei);
			obj.put("model",Build.MODEL);
		} catch (JSONException e) {
			// The exception is only logged, so the keys put before the failure remain and that
			// partial object is still returned below.
			CommonUtils.log(Log.INFO, e.getMessage());
		}

		return obj.toString();
    }
}
