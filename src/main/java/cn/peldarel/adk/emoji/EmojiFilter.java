/*
 * Detects and strips characters whose code points fall in seven fixed ranges. Strings are walked
 * by code point, so a character stored as a surrogate pair is tested and dropped as a whole.
 */
package cn.peldarel.adk.emoji;

public class EmojiFilter {

    public static boolean containsEmoji(String str) {
        // Null, empty and whitespace-only strings count as containing none.
        if (str == null || str.trim().length() == 0) {
            return false;
        }
        int len = str.length();

        for (int n = 0; n < len; n += Character.charCount(str.codePointAt(n))) {
            int codePoint = str.codePointAt(n);
            if (isEmojiCodePoint(codePoint)) {
                return true;
            }
        }
        return false;
    }

    public static String removeEmoji(String str) {
        // Without a match the same string instance comes back, which also covers null.
        if (!containsEmoji(str)) {
            return str;
        }
        // 到这里铁定包含
        StringBuilder buf = new StringBuilder(str.length());

        int len = str.length();
        // For example, 'a', code point 0x1F604, 'b' takes steps of 1, 2 and 1 chars and yields
        // "ab".
        for (int i = 0; i < len; i += Character.charCount(str.codePointAt(i))) {
            int codePoint = str.codePointAt(i);
            if (!isEmojiCodePoint(codePoint)) {
                buf.append(Character.toChars(codePoint));
            }
        }
        if (buf == null) {
            return str;
        }
        return buf.toString();
    }

    private static boolean isEmojiCodePoint(int codePoint) {
        return (codePoint >= 0x2300 && codePoint <= 0x23ff)
                || (codePoint >= 0x1F300 && codePoint <= 0x1F5ff)
                || (codePoint >= 0x1F600 && codePoint <= 0x1F64F)
                || (codePoint >= 0x1F680 && codePoint <= 0x1F6FF)
                || (codePoint >= 0x2600 && codePoint <= 0x26FF)
                || (codePoint >= 0x2700 && codePoint <= 0x27BF)
                || (codePoint >= 0x1F1E6 && codePoint <= 0x1F1FF);
    }

}
