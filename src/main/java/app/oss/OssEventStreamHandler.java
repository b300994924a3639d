/*
 * Binds one upload session to its Flutter event channel: when Dart starts listening, the supplied
 * sink is stored on the session, and later progress, success and failure tasks send events through
 * it.
 */
package app.oss;

import android.util.Log;

import io.flutter.plugin.common.EventChannel;

import org.jetbrains.annotations.Nullable;

public final class OssEventStreamHandler implements EventChannel.StreamHandler {


    @Override
    public void onListen(@Nullable Object arguments,@Nullable EventChannel.EventSink sink) {
        Log.i(handler.getTag(), "onListen");
        model.setEvents(sink);
    }

    @Override
    public void onCancel(@Nullable Object arguments) {

        // Only logs; the session keeps its previous sink.
        Log.i(handler.getTag(), "onCancel");

    }

    private final OssClientHandler handler;

    private final UploadSession model;

    OssEventStreamHandler(OssClientHandler handler, UploadSession model) {
        this.handler = handler;
        this.model = model;
    }
}
