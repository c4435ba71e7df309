package cn.peldarel.adk.core.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 hex digits, used for cache file names and upload checksums.
 */
public class Md5 {

    private static final char[] LOWER = "0123456789abcdef".toCharArray();
    private static final char[] UPPER = "0123456789ABCDEF".toCharArray();

    /**
     * Digest of the UTF-8 bytes of text, in lower case; null gives null.
     */
    public static String toMd5(String text) {
        if (text == null) {
            return null;
        }
        return toMd5(text.getBytes(StandardCharsets.UTF_8), false);
    }

    public static String toMd5(byte[] data, boolean upperCase) {
        if (data == null) {
            return null;
        }
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        char[] digits = upperCase ? UPPER : LOWER;
        char[] out = new char[digest.length * 2];
        for (int i = 0; i < digest.length; i++) {
            out[2 * i] = digits[(digest[i] >> 4) & 0xf];
            out[2 * i + 1] = digits[digest[i] & 0xf];
        }
        return new String(out);
    }
}
