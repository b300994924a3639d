// Stand-in for the Getui push SDK's GTIntentService (the SDK is not served): the app's service that receives its
// client id and the transmissions (payloads) pushed to it. The stand-in's cloud (GetuiCloud) calls these methods on
// the main thread.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

    public void onReceiveClientId(Context context, String clientId) {
    }

    public void onReceiveMessageData(Context context, GTTransmitMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
