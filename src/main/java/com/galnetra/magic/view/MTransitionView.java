/*
 * Wraps a native transition effect defined by a name, a duration and an options string. The native
 * object is made lazily through MView.initNativeObject, using whatever values the fields hold at
 * that moment. After that, each setter stores the new value and forwards it, and finalize releases
 * the handle.
 */
package com.galnetra.magic.view;

/**
 * 通用的转场特效。
 * 通过配置name改变转场效果。
 * options是根据每个转场效果不同，单独配置。
 * duration是时长。
 */
public class MTransitionView extends MView {
    public String name = "";
    public long duration =0;
    public String options = "";

    public MTransitionView() {
        super();
        type = MagicViewType.TRANSITION;
    }

    /**
     * Passes the three fields as they stand. If they were never set, the empty strings and zero
     * duration are sent unchanged.
     */
    @Override
    public long createNativeObject() {
        return createNativeObject(name, duration, options);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if(0 != mNativeObject) {
            nativeRelease(mNativeObject);
        }
    }

    public long getDuration() {
        return duration;
    }

    public String getName() {
        return name;
    }

    public String getOptions() {
        return options;
    }

    public void setDuration(long duration) {
        this.duration = duration;
        if(0 != mNativeObject) {
            setDuration(mNativeObject, duration);
        }
    }

    public void setName(String name) {
        this.name = name;
        if(0 != mNativeObject) {
            setName(mNativeObject, name);
        }
    }

    public void setOptions(String options) {
        this.options = options;
        if(0 != mNativeObject) {
            setOptions(mNativeObject, options);
        }
    }

    private native long createNativeObject(String name, long duration, String options);

    private native void setName(long nativeObject, String name);
    private native void setDuration(long nativeObject, long duration);
    private native void setOptions(long nativeObject, String options);

    private native void nativeRelease(long nativeObject);
}
