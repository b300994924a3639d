/*
 * Formats floats and doubles with exactly six decimals, using Locale.US so the decimal separator
 * is always a dot.
 */
package app.utils;

import java.util.Locale;

public class NumberFormatUtil {

    public static String formatFloat(float value) {
        return String.format(Locale.US, "%.6f", value);
    }

    public static String formatDouble(double value) {
        return String.format(Locale.US, "%.6f", value);
    }

}
