// Stand-in for the Getui push SDK's PushManager (the SDK is not served): initialize starts the app's push
// service and marks the start with the SDK's pid file.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.pid.InitPidFile;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends Service> serviceClass) {
        new InitPidFile(context).create();
        context.startService(new Intent(context, serviceClass));
    }
}
