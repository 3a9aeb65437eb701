/*
 * Converts between hex text and strings with a repeating 8-entry XOR key. decryptString reads
 * pairs of hex digits into int values with convByte, XORs them in place with cryptData, keeps the
 * low byte of each through int2Byte and builds a string from those bytes. encryptString goes the
 * other way: it XORs each char with the same key pattern and writes the result as uppercase hex.
 * Both paths log their input and their output.
 */
package com.evredex.paopao.accelerator.paopao_decode_plugin;

import android.text.TextUtils;

import com.evredex.vpn.LogUtil;

public class DecodeUtil {

    /**
     * 解密字符串
     */
    static String decryptString(String encodeStr){
        LogUtil.i("decryptString original = " + encodeStr);
        if(TextUtils.isEmpty(encodeStr))
            return "";
        // Two hex characters make one value, so an odd trailing character is ignored; for example
        // "4A3" gives lens 1.
        int lens = encodeStr.length()>>1;//实际字节数组长度
        int[] arrdata = new int[lens];
        byte[] bytes = encodeStr.getBytes();
        //进行整型拼接
        for(int i=0; i<lens; i++){
            // The high digit is shifted left by 4 and the low digit is added: "4a" gives (4 << 4)
            // + 10 = 74.
            arrdata[i] = (convByte(bytes[i*2]) << 4) + convByte(bytes[i*2+1]);
        }
        cryptData(arrdata, lens);
        // Only the low 8 bits of each value are kept. Empty input was already returned above, so
        // this array is never empty here.
        byte[] resData = int2Byte(arrdata);
        StringBuffer res = new StringBuffer();
        for (int i = 0; i < resData.length; i++){
            // toHexString sign-extends a byte above 0x7F, so (byte) 0xC8 is logged as "ffffffc8".
            res.append(Integer.toHexString(resData[i])).append(" ");
        }
        LogUtil.e("byte array result = " + res.toString());
        // Decodes the bytes with the platform default charset.
        String result = new String(resData);
        LogUtil.i("decryptString result = " + result);
        return result;
    }

    /*
     * 整型数组转byte数组
     */
    private static byte[] int2Byte(int[] value) {
        // Returns null for null or empty input; decryptString only calls this after its empty
        // check.
        if ((value != null) && (value.length > 0)) {
            byte[] result = new byte[value.length];
            for (int i = 0; i < value.length; i++) {
                // int转换为byte是高位向低位截取.
                result[i] = (byte) (value[i] & 0xFF);
            }
            return result;
        }
        return null;
    }

    /*
     * 异或解密
     */
    static void cryptData(int[] src, int bufLen){
        int[] key = {0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
        int keyLen = key.length;
        int keyIndex = 0;
        for(int i=0; i<bufLen; i++){
            // keyIndex wraps after 8 entries, so the key repeats: values 0 to 7 use key[0] to
            // key[7], and value 8 uses key[0] again.
            src[i] = src[i]^key[keyIndex++];
            keyIndex%=keyLen;
        }
    }

    static String encryptString(String src){
        LogUtil.i("decryptString original = " + src);
        if(TextUtils.isEmpty(src))
            return "";
        int[] key = {0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
        int keyLen = key.length;
        int keyIndex = 0;
        String s = "";
        for(int i=0; i<src.length(); i++){
            // %02X pads to at least two uppercase digits; a char value above 0xFF produces more
            // than two digits.
            s = s + String.format("%02X",(int)src.charAt(i)^key[keyIndex++]);
            keyIndex%=keyLen;
        }
        LogUtil.i("encryptString result = " + s);
        return s;
    }

    //十六进制字符转数值
    static int convByte(int abyte) {
        // Maps '0'-'9', 'A'-'F' and 'a'-'f' to 0-15: 'b' (98) gives 98 - 97 + 10 = 11, 'C' gives
        // 12 and '7' gives 7.
        return abyte < 'a' ? (abyte < 'A' ? abyte - '0' : abyte - 'A' + 0xA) : abyte - 'a' + 0xA;
    }
}
