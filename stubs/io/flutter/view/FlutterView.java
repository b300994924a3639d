// Stand-in for the Flutter v1 embedding's FlutterView: the view the Dart UI draws in, its messenger
// and its texture registry.
package io.flutter.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.SurfaceView;

import io.flutter.plugin.common.BinaryMessenger;

public class FlutterView extends SurfaceView implements BinaryMessenger, TextureRegistry {
    private final FlutterNativeView nativeView;
    private long nextTextureId;

    public FlutterView(Context context, FlutterNativeView nativeView) {
        super(context);
        this.nativeView = nativeView;
    }

    public FlutterNativeView getFlutterNativeView() {
        return nativeView;
    }

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        nativeView.messenger.send(channel, message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        nativeView.messenger.setMessageHandler(channel, handler);
    }

    /**
     * Unlike Flutter's, this registers the texture with no engine, so Dart cannot draw it.
     */
    @Override
    public SurfaceTextureEntry createSurfaceTexture() {
        final long id = nextTextureId++;
        final SurfaceTexture texture = new SurfaceTexture(0);
        return new SurfaceTextureEntry() {
            @Override
            public SurfaceTexture surfaceTexture() {
                return texture;
            }

            @Override
            public long id() {
                return id;
            }

            @Override
            public void release() {
                texture.release();
            }
        };
    }
}
