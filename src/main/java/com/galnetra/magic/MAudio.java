/*
 * Holds the settings of one audio clip for a mix and mirrors them into a native object. Values set
 * before initNativeObject stay in the Java fields and go to native code together through
 * createNativeObject. After that, each setter that has a native counterpart writes the field and
 * then forwards the new value with the matching setNative call. finalize releases the native
 * object when the instance is collected.
 */
package com.galnetra.magic;

/**
 * 设置混剪的Audio
 */

public class MAudio {

    /**
     * Zero means no native object is bound yet; initNativeObject sets it once, every forwarding
     * setter checks it, and finalize releases it. Being transient, Java serialization skips it.
     */
    public transient long mNativeObject = 0;
    public long getAudioId() {
        return audioId;
    }

    public void setAudioId(long audioId) {
        this.audioId = audioId;
        // Before binding, the value lives only in the field and reaches native code later as a
        // createNativeObject argument, so calling setters in any order before initNativeObject
        // gives the same native state.
        if (mNativeObject != 0) {
            setNativeAudioId(mNativeObject,audioId);
        }
    }

    public long getCutStartTs() {
        return cutStartTs;
    }

    public void setCutStartTs(long cutStartTs) {
        this.cutStartTs = cutStartTs;
        if (mNativeObject != 0) {
            setNativeCutStartTs(mNativeObject,cutStartTs);
        }
    }

    public long getCutEndTs() {
        return cutEndTs;
    }


    public long getAttachTime() {
        return attachTime;
    }

    public void setAttachTime(long attachTime) {
        this.attachTime = attachTime;
        if (mNativeObject != 0) {
            setNativeAttachTime(mNativeObject,attachTime);
        }
    }

    public void setCutEndTs(long cutEndTs) {
        this.cutEndTs = cutEndTs;
        if (mNativeObject != 0) {
            setNativeCutEndTs(mNativeObject,cutEndTs);
        }
    }

    public long getDetachTime() {
        return detachTime;
    }

    public void setDetachTime(long detachTime) {
        this.detachTime = detachTime;
        if (mNativeObject != 0) {
            setNativeDetachTime(mNativeObject,detachTime);
        }
    }

    public void setVolumeFadeInDuration(long volumeFadeInDuration) {
        this.volumeFadeInDuration = volumeFadeInDuration;
        if (mNativeObject != 0) {
            setNativeVolumeFadeInDuration(mNativeObject,volumeFadeInDuration);
        }
    }

    public long getVolumeFadeInDuration() {
        return volumeFadeInDuration;
    }

    public long getVolumeFadeOutDuration() {
        return volumeFadeOutDuration;
    }

    public void setVolumeFadeOutDuration(long volumeFadeOutDuration) {
        this.volumeFadeOutDuration = volumeFadeOutDuration;
        if (mNativeObject != 0) {
            setNativeVolumeFadeOutDuration(mNativeObject,volumeFadeOutDuration);
        }
    }

    public String getEffect() {
        return effect;
    }

    /**
     * A null effect is stored and forwarded as is; no check replaces it with the empty default.
     */
    public void setEffect(String effect) {
        this.effect = effect;

        if (mNativeObject != 0) {
            setNativeEffect(mNativeObject,effect);
        }
    }

    /**
     * 音频id
     */
    public long audioId = 0;

    /**
     * 音频开始时间
     */
    public long cutStartTs = 0;

    /**
     * 音频结束时间
     */
    public long cutEndTs = -1;

    /**
     * 媒体总时长
     */
    public long mediaDuration = 0;

    /**
     * 音频媒体路径
     */
    public String mediaUrl = "";

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    /**
     * Java-only: setAudioName never forwards it and createNativeObject takes no name argument, so
     * native code never sees it.
     */
    public String audioName;

    /**
     * 是否循环播放
     */
    public boolean repeat = false;
    /**
     * 是否静音
     */
    public boolean mute = false;

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;

        if (mNativeObject != 0) {
            setNativeMediaUrl(mNativeObject,mediaUrl);
        }
    }

    public long getMediaDuration() {
        return mediaDuration;
    }

    public void setMediaDuration(long mediaDuration) {
        this.mediaDuration = mediaDuration;
        if (mNativeObject != 0) {
            setNativeMediaDuration(mNativeObject,mediaDuration);
        }
    }

    /**
     * 倍速播放
     */
    public double speed = 1;

    /**
     * 声音大小
     */
    public float volume = 1.f;

    /**
     * 音效
     */
    public String effect = "";

    /**
     * 渐入渐出
     */
    public long volumeFadeInDuration = 0, volumeFadeOutDuration = 1000;

    /**
     * 开始播放的时间
     */
    public long attachTime = 0;

    /**
     * 结束播放的时间
     */
    public long detachTime = -1;

    /**
     * 声音类型
     */

    public int type = 0;

    public MAudio() {

    }

    /**
     * Copies every settings field but not mNativeObject, so the copy starts unbound and needs its
     * own initNativeObject call. A null config throws NullPointerException on the first read.
     */
    public MAudio(MAudio config) {
        this.audioId = config.audioId;
        this.cutStartTs = config.cutStartTs;
        this.cutEndTs = config.cutEndTs;
        this.attachTime = config.attachTime;
        this.detachTime = config.detachTime;
        this.mediaDuration = config.mediaDuration;
        this.mediaUrl = config.mediaUrl;
        this.audioName = config.audioName;
        this.effect = config.effect;
        this.mute = config.mute;
        this.repeat = config.repeat;
        this.speed = config.speed;
        this.volumeFadeInDuration = config.volumeFadeInDuration;
        this.volumeFadeOutDuration = config.volumeFadeOutDuration;
        this.type = config.type;
        this.volume = config.volume;
    }

    /**
     * Releases the native object when the collector finalizes this instance; the handle is not
     * reset to zero here.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if (mNativeObject != 0) {
            nativeRelease(mNativeObject);
        }
    }


    /**
     * 是否静音
     * @return
     */
    public boolean isMute() {
        return mute;
    }

    /**
     * 设置静音
     * @param mute
     */
    public void setMute(boolean mute) {
        this.mute = mute;

        if (mNativeObject != 0) {
            setNativeMute(mNativeObject,mute);
        }
    }

    public double getSpeed() {
        return speed;
    }

    /**
     * 播放速度
     * @param speed
     */
    public void setSpeed(double speed) {
        this.speed = speed;
        if (mNativeObject != 0) {
            setNativeSpeed(mNativeObject,speed);
        }
    }

    public boolean isRepeat() {
        return repeat;
    }

    /**
     * 是否循环播放
     * @param repeat
     */
    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
        if (mNativeObject != 0) {
            setNativeRepeat(mNativeObject,repeat);
        }
    }


    public float getVolume() {
        return volume;
    }

    /**
     * 声音大小
     * @param volume
     */
    public void setVolume(float volume) {
        this.volume = volume;
        if (mNativeObject != 0) {
            setNativeVolume(mNativeObject,volume);
        }
    }

    /**
     * Creates the native object only on the first call, from the current field values; later calls
     * return the same handle, so changes after that must go through the setters. type and
     * audioName are not among the arguments.
     */
    public long initNativeObject() {
        if (mNativeObject == 0) {
            mNativeObject = createNativeObject(audioId,cutStartTs, cutEndTs,  mediaDuration,  mediaUrl, repeat, mute,  speed,  volumeFadeInDuration,  volumeFadeOutDuration,  effect,  attachTime, detachTime,  volume);
        }
            return mNativeObject;
    }

    public int getType() {
        return type;
    }

    /**
     * Like audioName, type is kept only in Java; there is no native setter for it and
     * createNativeObject does not receive it.
     */
    public void setType(int type) {
        this.type = type;
    }

    //set方法
    private native void setNativeAudioId(long nativePtr,long audioId);
    private native void setNativeCutStartTs(long nativePtr,long cutStartTs);
    private native void setNativeCutEndTs(long nativePtr,long cutEndTs);
    private native void setNativeAttachTime(long nativePtr,long attachTime);
    private native void setNativeDetachTime(long nativePtr,long detachTime);
    private native void setNativeMediaDuration(long nativePtr,long mediaDuration);
    private native void setNativeMediaUrl(long nativePtr,String mediaUrl);
    private native void setNativeEffect(long nativePtr,String effect);
    private native void setNativeMute(long nativePtr,boolean mute);
    private native void setNativeRepeat(long nativePtr,boolean repeat);
    private native void setNativeSpeed(long nativePtr,double speed);
    private native void setNativeVolumeFadeInDuration(long nativePtr,long volumeFadeInDuration);
    private native void setNativeVolumeFadeOutDuration(long nativePtr,long volumeFadeOutDuration);
    private native void setNativeVolume(long nativePtr,float volume);

    /**
     * Argument order must match the native side exactly; note volume comes last, after attachTime
     * and detachTime.
     */
    private native long createNativeObject(long audioId, long cutStartTs, long cutEndTs, long mediaDuration, String mediaUrl, boolean repeat, boolean mute, double speed, long volumeFadeInDuration, long volumeFadeOutDuration, String effect, long attachTime, long detachTime, float volume);

    private native void nativeRelease(long nativeObject);
}
