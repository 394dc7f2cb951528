/*
 * Formats doubles with two decimals, and Locale.US keeps a dot as the separator.
 */
package com.dorronor.shbstaff.utils;

import java.util.Locale;

public class NumberFormatUtils {
    /**
     * Two decimals, e.g. 3.5 gives "3.50".
     */
    public static String format(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
