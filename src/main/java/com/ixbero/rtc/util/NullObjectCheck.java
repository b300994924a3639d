/*
 * Returns its argument unchanged, or throws IllegalArgumentException for null with the tip
 * followed directly by the fixed message.
 */
package com.ixbero.rtc.util;

public class NullObjectCheck {


    public static <T> T requestObjectNotNull(T object, String notAllowNullErrTip) {
        if(object == null) {
            throw new IllegalArgumentException(notAllowNullErrTip + "not allow be null !");
        }
        return object;
    }
}
