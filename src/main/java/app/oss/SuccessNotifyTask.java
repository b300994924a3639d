/*
 * Runnable that sends the HashMap in eventHolder to the session's event sink and logs it under the
 * handler's tag. Unlike SuccessRemoveTask, it leaves the session in ossMap.
 */
package app.oss;

import android.util.Log;

import kotlin.jvm.internal.Ref;

import java.util.HashMap;

public final class SuccessNotifyTask implements Runnable {
    public final UploadSession session;
    public final Ref.ObjectRef eventHolder;
    public final OssClientHandler handler;

    @Override // java.lang.Runnable
    public final void run() {
        this.session.getEvents().success((HashMap) this.eventHolder.element);
        Log.i(this.handler.getTag(), "onFailure1: " + ((HashMap) this.eventHolder.element));
    }

    public SuccessNotifyTask(OssClientHandler ossClientHandler, UploadSession uploadSession, Ref.ObjectRef eventHolder) {
        this.handler = ossClientHandler;
        this.session = uploadSession;
        this.eventHolder = eventHolder;
    }
}
