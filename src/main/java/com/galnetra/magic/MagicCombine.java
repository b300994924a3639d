/*
 * Runs a native mix job that renders an MWindow into an output file. One native combiner is
 * created per instance; combine, cancelCombine and registProgressCallback all throw once release
 * has zeroed the handle. combineByHWCodec also sets up a hardware video encoder before the native
 * run and releases it afterwards.
 */
package com.galnetra.magic;

import android.view.Surface;

import com.galnetra.magic.encode.MagicCodecUtils;
import com.galnetra.magic.util.Logger;

/**
 * @Description: 视频合成
 */
public class MagicCombine {

    public static final String TAG = "MagicCombine";

    public ProgressCallback callback;
    /**
     * volatile so a release on one thread is seen by a combine or cancel check on another.
     */
    public volatile long nativeObject;

    public interface ProgressCallback {
        void onProgress(int progress);
    }

    public MagicCombine() {
        nativeObject = createMagicCombine();
    }

    /**
     * Throws once released. Video is hardware-encoded to a side file: "/a/out.mp4" gives
     * "/a/out_v.mp4". Only the file name's extension is cut, so a dot in a directory name stays.
     */
    public CombineStatus combineByHWCodec(MWindow window,String outputPath) {
        if (nativeObject == 0) {
            throw new IllegalStateException("MagicCombine is already release.");
        }
        if (outputPath == null || outputPath.isEmpty() || !outputPath.contains(".")) {
            Logger.i(TAG,"combineByHWCodec filePath is null or error");
            return CombineStatus.FAIL;
        }
        String encodeOutputVideo = outputPath.replaceFirst("\\.[^./]*$", "") + "_v.mp4";
        // The window must have a config set, or getConfig returns null and this throws.
        int width = window.getConfig().getWidth();
        int height = window.getConfig().getHeight();
        // The encoder surface must exist before nativeCombine, which receives it as its first
        // argument; MagicCodecUtils.release runs only after nativeCombine returns.
        Surface nativeWindow = MagicCodecUtils.initEncoder(nativeObject,encodeOutputVideo,width,height,2500000);
        CombineStatus resultCombine = CombineStatus.valueOf(nativeCombine(nativeWindow,nativeObject,window.mNativeObject,outputPath));
        MagicCodecUtils.release();
        return resultCombine;
    }

    public CombineStatus combine(MWindow window,String outputPath) {
        if (nativeObject == 0) {
            throw new IllegalStateException("MagicCombine is already release.");
        }
        // A null surface selects the path without the hardware encoder.
        return CombineStatus.valueOf(nativeCombine(null, this.nativeObject,window.mNativeObject,outputPath));
    }

    /**
     * Meant to be called from a thread other than the one blocked in combine, since combine
     * returns only when the native run ends.
     */
    public void cancelCombine() {
        if (nativeObject == 0) {
            throw new IllegalStateException("MagicCombine is already release.");
        }
        cancelCombine(nativeObject);
    }

    public void registProgressCallback(ProgressCallback callback) {
        if(nativeObject != 0){
            this.callback = callback;
            combineProgressCallback(nativeObject,this.callback);
        }else{
            throw new IllegalStateException("MagicCombine is already release.");
        }
    }

    /**
     * Safe to call more than once: the native release runs only while the handle is non-zero, and
     * the handle is then cleared.
     */
    public void release() {
        if (nativeObject != 0) {
            release(nativeObject);
        }
        nativeObject = 0;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // Goes through release, so an instance already released by hand is not freed twice.
        release();
    }

    public enum CombineStatus {
        /**
         * 合成成功
         */
        SUCCESS(0),
        /**
         * 合成失败
         */
        FAIL(-1);

        public int value;

        CombineStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Maps the native int result back to a status; 0 gives SUCCESS and -1 gives FAIL.
         */
        public static CombineStatus valueOf(int value) {
            if (value == SUCCESS.getValue()) {
                return SUCCESS;
            } else if (value == FAIL.getValue()) {
                return FAIL;
            }else {
                return SUCCESS;
            }
        }
    }

    public static native int nativeCombine(Surface surface,long nativePtr, long windowPtr, String outputPath);

    public static native void cancelCombine(long nativePtr);

    public static native long createMagicCombine();

    public static native void combineProgressCallback(long nativeObject,ProgressCallback callback);

    public static native void release(long nativeObject);
}
