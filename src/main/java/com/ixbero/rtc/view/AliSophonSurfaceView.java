/*
 * Subclasses SophonSurfaceView, adding only a constructor that takes a Context.
 */
package com.ixbero.rtc.view;

import android.content.Context;

import org.webrtc.sdk.SophonSurfaceView;

public class AliSophonSurfaceView extends SophonSurfaceView {
    public AliSophonSurfaceView(Context context) {
        super(context);
    }
}
