/*
 * Holds the milliseconds-per-second constant, 1000, read through a static getter.
 */
package app.util;

public final class TimeConstants {

    public static final long millisPerSecond = 1000L;

    public static final long getMillisPerSecond() {
        return millisPerSecond;
    }
}
