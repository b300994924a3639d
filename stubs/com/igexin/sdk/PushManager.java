// Stand-in for the Getui push SDK's PushManager (the SDK is not served): initialize starts the app's push
// service and marks the start with the SDK's pid file; the app's GTIntentService, registered here, gets the
// client id and the transmissions that the stand-in cloud (GetuiCloud) delivers to it.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.igexin.sdk.pid.InitPidFile;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends Service> serviceClass) {
        new InitPidFile(context).create();
        context.startService(new Intent(context, serviceClass));
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        GetuiCloud.register(getClientid(context), context.getApplicationContext(), serviceClass);
    }

    public String getClientid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("getui_standin", Context.MODE_PRIVATE);
        String cid = prefs.getString("cid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cid", cid).apply();
        }
        return cid;
    }
}
