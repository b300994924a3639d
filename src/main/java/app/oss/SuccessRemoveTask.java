package app.oss;

import kotlin.jvm.internal.Ref;

import java.util.HashMap;

/**
 * Runnable that delivers the final event map and then drops the session from the handler's map.
 */
public final class SuccessRemoveTask implements Runnable {
    public final UploadSession $session;
    public final Ref.ObjectRef $this_apply;
    public final OssClientHandler this$0;

    @Override // java.lang.Runnable
    public final void run() {
        // The event is sent before removal, so the session and its sink are still reachable when
        // success() runs.
        this.$session.getEvents().success((HashMap) this.$this_apply.element);
        this.this$0.ossMap.remove(this.$session.getId());
    }

    public SuccessRemoveTask(OssClientHandler ossClientHandler, UploadSession uploadSession, Ref.ObjectRef eventHolder) {
        this.this$0 = ossClientHandler;
        this.$session = uploadSession;
        this.$this_apply = eventHolder;
    }
}
