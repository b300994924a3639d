package app.oss;

import android.util.Log;

import kotlin.jvm.internal.Ref;

import java.util.HashMap;

/**
 * Runnable that sends the held event map to the session's event sink and logs it; the log text
 * reads "onFailure1" even though it follows a success() call.
 */
public final class SuccessNotifyTask implements Runnable {
    public final UploadSession $session;
    public final Ref.ObjectRef $this_apply;
    public final OssClientHandler this$0;

    @Override // java.lang.Runnable
    public final void run() {
        // The holder's element must be a HashMap, or this cast throws ClassCastException.
        this.$session.getEvents().success((HashMap) this.$this_apply.element);
        Log.i(this.this$0.getTag(), "onFailure1: " + ((HashMap) this.$this_apply.element));
    }

    public SuccessNotifyTask(OssClientHandler ossClientHandler, UploadSession uploadSession, Ref.ObjectRef eventHolder) {
        this.this$0 = ossClientHandler;
        this.$session = uploadSession;
        this.$this_apply = eventHolder;
    }
}
