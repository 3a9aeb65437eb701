/*
 * Loads the libsmc.so native library once per process. load first makes sure the files directory
 * holds a copy no older than the app's last install or update. When it does not, load copies one
 * from the assets folder that matches the device ABI. It then loads that copy by absolute path.
 */
package com.zaltedex.smc.sdk.jni;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NativeJni {
	/**
	 * Set only after System.load returns, so a load that throws is tried again on the next call.
	 */
	private static boolean sLoaded = false;
	
	public static void load(Context context){
		if(!sLoaded){
			copyLib(context);
			System.load(context.getFilesDir().getAbsolutePath() + "/libsmc.so");
			sLoaded = true;
		}
	}
	
	/**
	 * Checks run in order on the primary ABI string. "x86_64" matches "x86", and an ABI that none
	 * of them match, such as "arm64-v8a", falls back to "armeabi".
	 */
	private static String getCPU(){
		String abi = Build.CPU_ABI;
		if(abi.contains("mips")){
			return "mips";
		}else if(abi.contains("x86")){
			return "x86";
		}else if(abi.contains("armeabi-v7a")){
			return "armeabi-v7a";
		}else{
			return "armeabi";
		}
	}
	private static void copyLib(Context context) {
		String[] files = context.getFilesDir().list();
		for (int i = 0;i < files.length;i++) {
			// A copy made before the app's last update may be an old library, so it is copied again.
			if (files[i].equals("libsmc.so")
					&& new File(context.getFilesDir(), files[i]).lastModified() >= lastUpdateTime(context)) {
				return;
			}
		}
		OutputStream os = null;
		InputStream is = null;
		try {
			os = context.openFileOutput("libsmc.so", Context.MODE_PRIVATE);
			is = context.getAssets().open("so/" + getCPU()  + "/libsmc.so");
			// Copies in 1024-byte chunks and writes only the bytes the last read actually filled.
			byte[] buffer = new byte[1024];
			int length;
			while ((length = is.read(buffer)) != -1) {
				os.write(buffer, 0, length);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A missing or half-written copy is not left to be loaded, now or later.
			context.deleteFile("libsmc.so");
		} finally {
			try {
				if (is != null) is.close();
				if (os != null) os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns zero when the package lookup fails, so any existing copy then counts as current.
	 */
	private static long lastUpdateTime(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static native String encrypt(String needEncryptionString);
	
    public static native boolean verifyApkCert(String pkname);
    
    public static native int[] getRandomKey();
}
