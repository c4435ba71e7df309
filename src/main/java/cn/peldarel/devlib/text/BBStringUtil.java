package cn.peldarel.devlib.text;

public class BBStringUtil {

    /** True for a string with something in it besides white space. */
    public static boolean checkString(String s) {
        return s != null && s.trim().length() > 0;
    }

    /** True for a non-null string of at least one character. */
    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }
}
