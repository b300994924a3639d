/*
 * Adds video playback settings (sound removal, speed, volume and fade durations) on top of the
 * media view's native object. Creation runs the parent's createNativeObject first and then calls
 * initVideoView on the returned handle. Each overridden setter calls the inherited setter before
 * forwarding to native when a handle exists.
 */
package com.galnetra.magic.view;

public class MVideoView extends MMediaView {

    public MVideoView() {
        super();
        type = MagicViewType.VIDEO;
    }

    /**
     * The parent must create the handle first, because initVideoView applies the inherited field
     * values to that handle.
     */
    @Override
    public long createNativeObject() {
        long nativeObject = super.createNativeObject();
        initVideoView(nativeObject, rmSound, speed, volume, volumeFadeInDuration, volumeFadeOutDuration);
        return nativeObject;
    }

    /**
     * The native forward runs only after creation; before that, the value reaches native through
     * initVideoView.
     */
    @Override
    public void setRmSound(boolean rmSound) {
        super.setRmSound(rmSound);
        if(0 != mNativeObject) {
            setRmSound(mNativeObject, rmSound);
        }
    }

    @Override
    public void setSpeed(double speed) {
        super.setSpeed(speed);
        if(0 != mNativeObject) {
            setSpeed(mNativeObject, speed);
        }
    }

    @Override
    public void setVolume(float volume) {
        super.setVolume(volume);
        if(0 != mNativeObject) {
            setVolume(mNativeObject, volume);
        }
    }

    @Override
    public void setVolumeFadeInDuration(long volumeFadeInDuration) {
        super.setVolumeFadeInDuration(volumeFadeInDuration);
        if(0 != mNativeObject) {
            setVolumeFadeInDuration(mNativeObject, volumeFadeInDuration);
        }
    }

    @Override
    public void setVolumeFadeOutDuration(long volumeFadeOutDuration) {
        super.setVolumeFadeOutDuration(volumeFadeOutDuration);
        if(0 != mNativeObject) {
            setVolumeFadeOutDuration(mNativeObject, volumeFadeOutDuration);
        }
    }

    private native void initVideoView(long nativeObject, boolean rmSound, double speed, float volume, long volumeFadeInDuration, long volumeFadeOutDuration);
    private native void setRmSound(long nativeObject, boolean rmSound);
    private native void setSpeed(long nativeObject, double speed);
    private native void setVolume(long nativeObject, float volume);
    private native void setVolumeFadeInDuration(long nativeObject, long volumeFadeInDuration);
    private native void setVolumeFadeOutDuration(long nativeView, long volumeFadeOutDuration);
}
