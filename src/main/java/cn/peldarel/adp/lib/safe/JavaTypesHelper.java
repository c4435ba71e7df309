package cn.peldarel.adp.lib.safe;

/**
 * Number parsing that never throws: a null, blank or malformed string gives the caller's default.
 * Surrounding spaces are ignored, so " 12 " parses as 12.
 */
public class JavaTypesHelper {

    public static int toInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long toLong(String value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * NaN and infinite results (from "NaN", "Infinity" or overflow) also give the default, so
     * callers always get a usable coordinate or amount.
     */
    public static double toDouble(String value, double defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            double d = Double.parseDouble(value.trim());
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                return defaultValue;
            }
            return d;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
