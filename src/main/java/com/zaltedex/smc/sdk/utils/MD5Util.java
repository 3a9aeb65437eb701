/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as 32 uppercase hex digits, or ""
 * for null or empty input.
 */
package com.zaltedex.smc.sdk.utils;

import java.security.MessageDigest;

/**
 * MD5算法
 */
public final class MD5Util {

	/**
	 * MD5算法
	 * 
	 * @param inStr 需要加密的字符串
	 * @return 加密过的md5字符串
	 */
	public static String encryptMD5(String inStr) {
		if (inStr == null || inStr.equals("")) {
			return "";
		}
		MessageDigest md = null;
		String outStr = null;
		try {
			md = MessageDigest.getInstance("MD5");
			md.update(inStr.getBytes("UTF-8"));
			byte[] digest = md.digest();
			// byte数组转换为16进制字符串
			StringBuffer buffer = new StringBuffer(digest.length * 2);
			for (int i = 0; i < digest.length; i++) {
				// Pads bytes below 0x10: 0x0A alone would print as "a", so "0" is prepended to
				// make "0a".
				if ((digest[i] & 0xff) < 0x10) {
					buffer.append("0");
				}
				buffer.append(Long.toHexString(digest[i] & 0xff));
			}
			outStr = buffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Converts the lowercase hex from toHexString to uppercase, so "0a" becomes "0A".
		return outStr.toUpperCase();
	}

}
