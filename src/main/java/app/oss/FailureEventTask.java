/*
 * Runnable that sends a prepared failure event map to the session's Flutter sink and logs it.
 * setUploadError posts it to the plugin's handler, and the map arrives in Dart through the sink's
 * success channel, tagged by its event key.
 */
package app.oss;

import android.util.Log;

import kotlin.jvm.internal.Ref;

import java.util.HashMap;

  public final class FailureEventTask implements Runnable {
    @Override
    public final void run() {
        model.getEvents().success(eventResult.element);
        Log.i(handler.getTag(), "onFailure2: " + eventResult.element);
    }

    private final UploadSession model;
    private final Ref.ObjectRef<HashMap<String, Object>> eventResult;

    private final OssClientHandler handler;

    FailureEventTask(OssClientHandler handler, UploadSession model, Ref.ObjectRef<HashMap<String, Object>> eventResult) {
        this.handler = handler;
        this.model = model;
        this.eventResult = eventResult;
    }
}
