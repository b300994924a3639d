/*
 * Describes one mix as a native window that owns its background views, main video, audio list and
 * output config. Loading this class loads the "mix" native library, and constructing it creates
 * the native window at once. Each setter stores the Java object and binds its native object to the
 * window, calling the child's initNativeObject so children need not be bound first.
 */
package com.galnetra.magic;

import com.galnetra.magic.util.CollectionUtils;
import com.galnetra.magic.view.MViewGroup;

import java.util.List;

/**
 * 混剪的窗口
 */

public class MWindow {
    static {
        System.loadLibrary("mix");
    }
    public transient long mNativeObject = 0;

    /**
     * mNativeObject is always zero at this point, so the check never skips creation.
     */
    public MWindow() {
        if (mNativeObject == 0) {
            mNativeObject = initNativeObject();
        }
    }

    /**
     * 混剪背景样式（MView）
     * @return
     */
    public MViewGroup getAttaches() {
        return attaches;
    }

    /**
     * 混剪背景样式（MView）
     * @param attaches
     */
    public void setAttaches(MViewGroup attaches) {
        this.attaches = attaches;
        // The attaches group must not be null; its native handle is created or reused and then
        // attached.
        setNativeAttach(mNativeObject,this.attaches.initNativeObject());
    }

    public void setAudios(List<MAudio> audios) {
        this.audios = audios;
        // A null or empty list only replaces the Java field and leaves any audios already on the
        // native window in place; clearAudios is the call that empties the native list.
        if (CollectionUtils.isNotEmpty(audios)) {

            // Handles are gathered in list order, so native audio index i matches audios.get(i).
            long[] nativeAudios = new long[audios.size()];
            for (int i = 0;i < audios.size();i++) {
                MAudio audio = audios.get(i);
                nativeAudios[i] = audio.initNativeObject();
            }
            setNativeAudios(mNativeObject,nativeAudios);
        }
    }

    /**
     * 混剪的音频列表
     * @return
     */
    public List<MAudio> getAudios() {
        return audios;
    }

    /**
     * Clears only the native list; the Java audios field keeps its old value.
     */
    public void clearAudios() {
        clearAudios(mNativeObject);
    }

    /**
     * 视频背景设置（MMediaView）
     * @return
     */
    public MViewGroup getVideo() {
        return video;
    }

    /**
     * 视频背景设置（MMediaView）
     * @param video
     */
    public void setVideo(MViewGroup video) {
        this.video = video;
        setNativeVideo(mNativeObject,video.initNativeObject());
    }

    public MConfig getConfig() {
        return config;
    }

    public void setConfig(MConfig config) {
        this.config = config;
        // config must not be null; combineByHWCodec later reads width and height from it.
        setNativeConfig(mNativeObject,config.initNativeObject());
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if (mNativeObject != 0) {
            nativeRelease(mNativeObject);
        }
    }

    public MViewGroup attaches;

    public MViewGroup video;

    public List<MAudio> audios;

    public MConfig config;

    private native long initNativeObject();

    private native void setNativeAttach(long nativePtr,long attach);
    private native void setNativeVideo(long nativePtr,long video);
    private native void setNativeAudios(long nativePtr,long[] audios);
    private native void setNativeConfig(long nativePtr,long config);

    private native void clearAudios(long nativePtr);

    private native void nativeRelease(long nativeObject);
}
