// Stand-in for the Xiaomi push SDK's com.xiaomi.push.ai (the SDK is not served): the handler that the SDK's
// broadcast receiver (com.xiaomi.push.a.a.a_2) hands each broadcast to.
package com.xiaomi.push;

import android.content.Context;
import android.content.Intent;

public interface ai {
    void a(Context context, Intent intent);
}
