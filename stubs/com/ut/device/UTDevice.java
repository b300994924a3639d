package com.ut.device;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for Alibaba's UTDID SDK (com.ut.device.UTDevice): hands out a fresh random device id;
 * the caller (app.utils.UniqueIdUtil) keeps it.
 */
public class UTDevice {

    public static String getUtdid(Context context) {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
