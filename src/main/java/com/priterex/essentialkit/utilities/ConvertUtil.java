package com.priterex.essentialkit.utilities;

/**
 * Converts stored values, which may come back as a Number, a Boolean or a String, to one type.
 */
public class ConvertUtil {
    public static boolean ToBoolean(Object value) {
        if (value instanceof Number) {
            // Any nonzero number is true; 0.5 gives true and 0.0 gives false.
            return ((Number) value).doubleValue() != 0;
        }
        // Only the text "true", in any case, gives true; null becomes "null" and so false.
        return Boolean.parseBoolean(String.valueOf(value));
    }

    public static double ToDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return Double.parseDouble(String.valueOf(value));
    }

    public static float ToFloat(Object value) {
        return (float) ToDouble(value);
    }

    public static long ToLong(Object value) {
        if (value instanceof Number) {
            // Truncates toward zero, so 2.9 gives 2.
            return ((Number) value).longValue();
        }
        return Long.parseLong(String.valueOf(value));
    }
}
