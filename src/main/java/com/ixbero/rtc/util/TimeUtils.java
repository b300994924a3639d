/*
 * formatMs renders a millisecond duration as mm:ss, or as hh:mm:ss once it reaches an hour. For
 * example, 3723000 gives 01:02:03 and 65000 gives 01:05.
 */
package com.ixbero.rtc.util;

public class TimeUtils {


    public static String formatMs(long ms) {
        // Integer division drops the sub-second part, so 59999 ms shows as 00:59.
        int totalSeconds = (int) (ms / 1000L);
        int second = totalSeconds % 60;
        int minute = totalSeconds / 60 % 60;
        int hour = totalSeconds / 3600;

        StringBuilder strBuilder = new StringBuilder("");
        // Hours above 9 print without padding, so 100 hours shows as 100:00:00.
        if (hour > 9) {
            strBuilder.append(hour).append(":");
        } else if (hour > 0) {
            strBuilder.append("0").append(hour).append(":");
        }

        if (minute > 9) {
            strBuilder.append(minute).append(":");
        } else if (minute > 0) {
            strBuilder.append("0").append(minute).append(":");
        } else {
            strBuilder.append("00").append(":");
        }

        if (second > 9) {
            strBuilder.append(second);
        } else if (second > 0) {
            strBuilder.append("0").append(second);
        } else {
            strBuilder.append("00");
        }

        return strBuilder.toString();
    }
}
