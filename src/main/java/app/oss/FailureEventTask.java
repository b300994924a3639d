package app.oss;

import android.util.Log;

import kotlin.jvm.internal.Ref;

import java.util.HashMap;

  /**
   * Delivers the failure event raised when an upload could not be started.
   */
  public final class FailureEventTask implements Runnable {
    @Override
    public final void run() {
        UploadSession ossModel = model;
        HashMap<String, Object> eventResult1 = eventResult.element;
        // Uses the model captured at creation, so delivery still works after the session is
        // removed from the map.
        ossModel.getEvents().success(eventResult1);
        Log.i(handler.getTag(), "onFailure2: " + eventResult1);
    }

    private final UploadSession model;
    private final Ref.ObjectRef<HashMap<String, Object>> eventResult;

    private final OssClientHandler handler;

    /**
     * Needs the handler only for its log tag.
     */
    FailureEventTask(OssClientHandler handleri, UploadSession model, Ref.ObjectRef<HashMap<String, Object>> eventResult) {
        handler = handleri;
        this.model = model;
        this.eventResult = eventResult;
    }
}
