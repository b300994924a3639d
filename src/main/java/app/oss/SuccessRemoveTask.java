/*
 * Runnable that sends the HashMap in eventHolder to the session's event sink and then removes the
 * session from the handler's ossMap by its id.
 */
package app.oss;

import kotlin.jvm.internal.Ref;

import java.util.HashMap;

public final class SuccessRemoveTask implements Runnable {
    public final UploadSession session;
    public final Ref.ObjectRef eventHolder;
    public final OssClientHandler handler;

    @Override // java.lang.Runnable
    public final void run() {
        // The event is sent before the removal, so a null sink throws before ossMap is touched and
        // the entry stays.
        this.session.getEvents().success((HashMap) this.eventHolder.element);
        this.handler.ossMap.remove(this.session.getId());
    }

    public SuccessRemoveTask(OssClientHandler ossClientHandler, UploadSession uploadSession, Ref.ObjectRef eventHolder) {
        this.handler = ossClientHandler;
        this.session = uploadSession;
        this.eventHolder = eventHolder;
    }
}
