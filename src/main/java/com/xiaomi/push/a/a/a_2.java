/*
 * Receives broadcasts and passes each context and intent to the ai callback given at construction,
 * ignoring broadcasts while that field is null.
 */
package com.xiaomi.push.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.push.ai;

/**
 * 将收到的广播转交给 ai 处理
 */
public final class a_2 extends BroadcastReceiver {
    public ai a;

    public a_2(ai callback) {
        this.a = callback;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ai callback = this.a;
        if (callback != null) {
            callback.a(context, intent);
        }
    }
}
