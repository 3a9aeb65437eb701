package veldefen;

import android.util.Base64;

/**
 * Base64 for the strings that the Dart side sends.
 */
public class Base64Util {

    /**
     * Base64.DEFAULT accepts line breaks and padding; malformed input throws
     * IllegalArgumentException.
     */
    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }
}
