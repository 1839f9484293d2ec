package com.evtania.app.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * String checks and conversions used by the SDK.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True when the string is not null and not blank.
     */
    public static boolean validString(String value) {
        return value != null && value.trim().length() > 0;
    }

    /**
     * True when every string is not null and not blank.
     */
    public static boolean valid(String... values) {
        if (values == null || values.length == 0) {
            return false;
        }
        for (String value : values) {
            if (!validString(value)) {
                return false;
            }
        }
        return true;
    }

    public static boolean equals(String a, String b) {
        return TextUtils.equals(a, b);
    }

    /**
     * {@code value}, or {@code fallback} when it is null or empty.
     */
    public static String emptyOrString(String value, String fallback) {
        return TextUtils.isEmpty(value) ? fallback : value;
    }

    /**
     * Whether the text is a plain number such as "12", "-0.5" or ".5" (an OFD path's coordinates).
     */
    public static boolean isDigits(String value) {
        return value != null && value.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)");
    }

    /**
     * Decodes a URI-encoded component (UTF-8); null stays null, an undecodable value is returned as is.
     */
    public static String decodeURI(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    /**
     * Splits a list of numbers separated by spaces or commas.
     */
    private static List<String> split(String value) {
        List<String> parts = new ArrayList<>();
        if (value != null) {
            for (String part : value.trim().split("[\\s,]+")) {
                if (part.length() > 0) {
                    parts.add(part);
                }
            }
        }
        return parts;
    }

    /**
     * "1 2 3" to {1, 2, 3}; numbers with a fraction are truncated.
     */
    public static int[] toInteger(String value) {
        List<String> parts = split(value);
        int[] result = new int[parts.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (int) Double.parseDouble(parts.get(i));
        }
        return result;
    }

    /**
     * "1 0 0 1 10 20" to {1, 0, 0, 1, 10, 20}.
     */
    public static double[] toDoubles(String value) {
        List<String> parts = split(value);
        double[] result = new double[parts.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = Double.parseDouble(parts.get(i));
        }
        return result;
    }
}
