package cn.peldarel.adk.core.util;

/**
 * Standard Base64 (RFC 4648 alphabet, padded, no line breaks), as used for request bodies and the
 * text handed to the native signer.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /**
     * Returns null for null input; malformed input throws IllegalArgumentException.
     */
    public static byte[] decode(String data) {
        if (data == null) {
            return null;
        }
        return android.util.Base64.decode(data, android.util.Base64.NO_WRAP);
    }
}
