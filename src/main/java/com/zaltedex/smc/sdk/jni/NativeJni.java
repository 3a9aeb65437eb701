package com.zaltedex.smc.sdk.jni;

import android.content.Context;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NativeJni {
	private static boolean sLoaded = false;
	
	public static void load(Context context){
		if(!sLoaded){
			copyLib(context);
			System.load("/data/data/"+context.getPackageName()+"/files/libsmc.so");
			sLoaded = true;
		}
	}
	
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
			if (files[i].equals("libsmc.so")) {
				return;
			}
		}
		OutputStream os = null;
		InputStream is = null;
		try {
			os = context.openFileOutput("libsmc.so", Context.MODE_PRIVATE);
			is = context.getAssets().open("so/" + getCPU()  + "/libsmc.so");
			byte[] buffer = new byte[1024];
			int length;
			while ((length = is.read(buffer)) != -1) {
				os.write(buffer, 0, length);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) is.close();
				if (os != null) os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static native String encrypt(String needEncryptionString);
	
    public static native boolean verifyApkCert(String pkname);
    
    public static native int[] getRandomKey();
}
