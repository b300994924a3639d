/* Stand-in for the Alibaba live face detection filter (com.alivc.live.detect, not served): finds no faces. */
package com.alivc.live.detect;

import android.content.Context;

import com.alivc.component.custom.AlivcLivePushCustomDetect;

public class TaoFaceFilter implements AlivcLivePushCustomDetect {
    public TaoFaceFilter(Context context) {
    }

    @Override
    public void customDetectCreate() {
    }

    /** No face data: 0, as the SDK answers for a frame without faces or before create. */
    @Override
    public long customDetectProcess(long data, int width, int height, int rotation, int format, long extra) {
        return 0L;
    }

    @Override
    public void customDetectDestroy() {
    }
}
