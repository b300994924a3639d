// Stand-in for the Getui push SDK's PushService (the SDK is not served): the app's push service subclasses it.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
