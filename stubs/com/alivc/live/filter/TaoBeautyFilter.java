/* Stand-in for the Alibaba live beauty filter (com.alivc.live.filter, not served): passes frames through unchanged. */
package com.alivc.live.filter;

import com.alivc.component.custom.AlivcLivePushCustomFilter;

public class TaoBeautyFilter implements AlivcLivePushCustomFilter {
    private boolean on = true;
    private final float[] params = new float[7];

    @Override
    public void customFilterCreate() {
    }

    /** The beautified frame is the input texture itself. */
    @Override
    public int customFilterProcess(int inputTexture, int textureWidth, int textureHeight, long extra) {
        return inputTexture;
    }

    @Override
    public void customFilterSwitch(boolean on) {
        this.on = on;
    }

    @Override
    public void customFilterUpdateParam(float fSkinSmooth, float fWhiten, float fWholeFacePink, float fThinFaceHorizontal,
                                        float fCheekPink, float fShortenFaceVertical, float fBigEye) {
        float[] values = {fSkinSmooth, fWhiten, fWholeFacePink, fThinFaceHorizontal, fCheekPink, fShortenFaceVertical, fBigEye};
        System.arraycopy(values, 0, params, 0, values.length);
    }

    @Override
    public void customFilterDestroy() {
    }
}
