// Stand-in for the Alibaba RTC SDK's org.webrtc.sdk.SophonSurfaceView (the SDK is not served): a plain SurfaceView
// that tells its listener when its surface is created, changed and destroyed.
package org.webrtc.sdk;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.webrtc.model.SophonViewStatus;

public class SophonSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public interface SophonSurfaceChange {
        void onsurfaceCreated(SurfaceHolder holder, int width, int height, SophonViewStatus status);

        void onSurfaceChange(SurfaceHolder holder, int width, int height, SophonViewStatus status);

        void onSurfaceDestroyed(SurfaceHolder holder, SophonViewStatus status);
    }

    private final SophonViewStatus status = new SophonViewStatus();
    private SophonSurfaceChange listener;

    public SophonSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setListener(SophonSurfaceChange listener) {
        this.listener = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (listener != null) {
            listener.onsurfaceCreated(holder, getWidth(), getHeight(), status);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (listener != null) {
            listener.onSurfaceChange(holder, width, height, status);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (listener != null) {
            listener.onSurfaceDestroyed(holder, status);
        }
    }
}
