/*
 * Runnable posted by setProgress that sends one onProgress event map to the session's Flutter
 * sink, reading the sink when it runs rather than when it is created.
 */
package app.oss;

import kotlin.jvm.internal.Ref;

import java.util.HashMap;

public final class ProgressEventTask implements Runnable {
    @Override
    public final void run() {
        model.getEvents().success(eventResult.element);
    }

    private final UploadSession model;
    private final Ref.ObjectRef<HashMap<String, Object>> eventResult;

    ProgressEventTask(UploadSession model, Ref.ObjectRef<HashMap<String, Object>> eventResult) {
        this.model = model;
        this.eventResult = eventResult;
    }
}
