/*
 * Produces numeric room id strings through a lazily created singleton. A plugged-in
 * RtcRoomIdGenerator supplies the id if set, otherwise the current time in milliseconds is used. A
 * result that is not digits is replaced by a random positive int, and long results are cut to
 * their last 19 characters.
 */
package com.ixbero.rtc.util;

import android.text.TextUtils;

import com.ixbero.rtc.RtcRoomIdGenerator;

import java.util.regex.Pattern;

public class RoomIdGenerator {

    /**
     * Accepts only digits with at least one nonzero digit, so "0" and "000" are rejected while
     * "007" passes.
     */
    public static final String REGEX_ROOM_ID = "^[0-9]*[1-9][0-9]*$";
    /**
     * 19 is the digit count of Long.MAX_VALUE.
     */
    public static final int MAX_ROOM_ID_LENGTH = 19;


    public RtcRoomIdGenerator generator;

    public static volatile RoomIdGenerator INSTANCE;

    /**
     * Double-checked locking on the volatile INSTANCE makes concurrent first callers share one
     * instance.
     */
    public static RoomIdGenerator getInstance() {
        if (INSTANCE == null) {
            synchronized (RoomIdGenerator.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RoomIdGenerator();
                }
            }
        }
        return INSTANCE;
    }

    private boolean isLong(String content) {
        return Pattern.compile(REGEX_ROOM_ID).matcher(content).matches();
    }

    public String generate(String callId, String userId) {
        String id;
        if(generator != null) {
            id = generator.generate(callId, userId);
        } else {
            id = String.valueOf(System.currentTimeMillis());
        }

        if(TextUtils.isEmpty(id) || !isLong(id)) {
            // Math.random() * (MAX - 1) + 1 lies in [1, MAX), so the truncated int falls between 1
            // and Integer.MAX_VALUE - 1.
            id = String.valueOf((int)Math.abs((Math.random() * (Integer.MAX_VALUE - 1) + 1)));
        }

        if(id.length() > MAX_ROOM_ID_LENGTH) {
            // Keeps the trailing digits; for example, a 21-digit id loses its first two, and the
            // result may then start with zeros.
            id = id.substring(id.length() - MAX_ROOM_ID_LENGTH);
        }

        return id;
    }

    public void setGenerator(RtcRoomIdGenerator generator) {
        this.generator = generator;
    }
}
