/*
 * Holds the output settings of a mix (frame rate, size, cut range) and mirrors them into a native
 * object. Fields set before initNativeObject are passed in one createNativeObject call; after
 * binding, each setter also pushes its value to native code. finalize releases the native object
 * on collection.
 */
package com.galnetra.magic;

/**
 * 混剪的参数设置
 *
 */

public class MConfig {
    /**
     * Zero until initNativeObject runs; setters forward values only when it is non-zero.
     */
    public transient long mNativeObject = 0;


    /**
     * 混剪视频的fps
     */
    public int fps = 25;

    /**
     * 混剪 视频宽（number）
     */
    public int width;

    /**
     * 混剪 视频高（number）
     */
    public int height;

    /**
     * 混剪 视频裁剪开始时间
     */
    public long cutStartTime = 0;

    /**
     * 混剪 视频裁剪结束时间
     */
    public long cutEndTime = -1;


    public MConfig() {

    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if (mNativeObject != 0) {
            nativeRelease(mNativeObject);
        }
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
        if (mNativeObject != 0) {
            setNativeFps(mNativeObject,fps);
        }
    }

    public int getWidth() {
        return width;
    }

    /**
     * width and height default to zero, so they must be set before the window is combined;
     * combineByHWCodec reads them to size the encoder.
     */
    public void setWidth(int width) {
        this.width = width;
        if (mNativeObject != 0) {
            setNativeWidth(mNativeObject,width);
        }
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
        if (mNativeObject != 0) {
            setNativeHeight(mNativeObject,height);
        }
    }

    public long getCutStartTime() {
        return cutStartTime;
    }

    public void setCutStartTime(long cutStartTime) {
        this.cutStartTime = cutStartTime;
        if (mNativeObject != 0) {
            setNativeCutStartTime(mNativeObject,cutStartTime);
        }
    }

    public long getCutEndTime() {
        return cutEndTime;
    }

    public void setCutEndTime(long cutEndTime) {
        this.cutEndTime = cutEndTime;
        if (mNativeObject != 0) {
            setNativeCutEndTime(mNativeObject,cutEndTime);
        }
    }

    /**
     * Binds once with the current fps, width, height and cut times; further calls return the
     * existing handle, so later edits must use the setters.
     */
    public long initNativeObject() {
        if (mNativeObject == 0) {
            mNativeObject = createNativeObject(fps,width,height,cutStartTime,cutEndTime);
        }
        return mNativeObject;
    }

    private native void setNativeFps(long nativePtr,int fps);
    private native void setNativeWidth(long nativePtr,int width);
    private native void setNativeHeight(long nativePtr,int height);
    private native void setNativeCutStartTime(long nativePtr,long cutStartTime);
    private native void setNativeCutEndTime(long nativePtr,long cutEndTime);

    private native long createNativeObject(int fps, int width, int height, long cutStartTime, long cutEndTime);

    private native void nativeRelease(long nativeObject);
}
