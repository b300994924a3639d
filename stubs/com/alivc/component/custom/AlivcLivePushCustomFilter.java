/* Stand-in for the Alibaba Cloud live pusher SDK 3.x (com.alivc.live.*, not served): a plain device stand-in. */
package com.alivc.component.custom;

public interface AlivcLivePushCustomFilter {
    void customFilterCreate();

    int customFilterProcess(int inputTexture, int textureWidth, int textureHeight, long extra);

    void customFilterSwitch(boolean on);

    void customFilterUpdateParam(float fSkinSmooth, float fWhiten, float fWholeFacePink, float fThinFaceHorizontal,
                                 float fCheekPink, float fShortenFaceVertical, float fBigEye);

    void customFilterDestroy();
}
