/*
 * Wraps a native preview player addressed by the long handle nativeObject, which native init
 * returns from a Surface and an MWindow handle. release passes the handle to native release and
 * then sets it to 0. Playback controls (play, pause, stop, seek, frame steps) forward to native
 * methods and then report a position to the registered PlayTimeCallback. While playing, an
 * optional daemon Timer polls curPosition every 100 ms. reset pauses, swaps in a new window under
 * the object lock, then either seeks or steps, or resumes. Many playback methods synchronize on
 * the instance, so the timer thread's position reads are serialized with control calls.
 */
package com.galnetra.magic;

import android.view.Surface;

import com.galnetra.magic.view.MMediaView;

import org.jetbrains.annotations.NotNull;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MagicPreview {
    /**
     * Handle returned by native init, and 0 after release; curPosition and totalDuration return 0
     * instead of calling native code while it is 0. Being volatile, a zeroed value is visible to
     * the timer thread.
     */
    public volatile long nativeObject;
    public int mStatus;
    /**
     * Read from the window config at construction and on reset, then passed to native code by
     * resetSurface.
     */
    public int width = 0;
    public int height = 0;
    public boolean noTimer = false;
    /**
     * Non-null only while the position ticker is scheduled; play checks it so repeated calls do
     * not stack tasks, and stop, pause and release clear it.
     */
    public TimerTask timerTask;
    /**
     * A daemon timer, created only when noTimer is false; stop and pause cancel just the task and
     * keep the timer for a later play, while release() cancels the timer itself when a task is
     * active.
     */
    public Timer timer;
    public PlayTimeCallback callback;
    public MWindow mWindow;
    public RenderCallback renderCallback;

    public MagicPreview(Surface surface, MWindow window) {
        // Defaults are zIndex 0, audioIndex -1, timers enabled and no render callback.
        this(surface, window, 0, -1);
    }

    public MagicPreview(Surface surface, MWindow window, int zIndex, int audioIndex) {
        this(surface, window, zIndex, audioIndex, false);
    }

    public MagicPreview(Surface surface, MWindow window, int zIndex, int audioIndex, boolean noTimer, RenderCallback renderCallback) {
        mWindow = window;
        // The render callback goes straight to native init here.
        this.nativeObject = init(surface, window.mNativeObject, zIndex, audioIndex, renderCallback);
        width = window.getConfig().getWidth();
        height = window.getConfig().getHeight();
        // With noTimer true no Timer exists, so every timer path below is guarded by noTimer.
        this.noTimer = noTimer;
        if (!noTimer) {
            timer = new Timer(true);
        }
    }

    /**
     * @param noTimer 是否禁止定时器
     */
    public MagicPreview(Surface surface, MWindow window, int zIndex, int audioIndex, boolean noTimer) {
        this(surface, window, zIndex, audioIndex, noTimer, null);
    }

    public MagicPreview(Surface surface, MWindow window, RenderCallback renderCallback) {
        this(surface, window, 0, -1, false, renderCallback);
    }

    public MagicPreview(Surface surface, MWindow window, boolean noTimer, RenderCallback renderCallback) {
        this(surface, window, 0, -1, false, renderCallback);
    }

    public MagicPreview(Surface surface, MWindow window, boolean noTimer) {
        this(surface, window, 0, -1, false);
    }

    public MagicPreview(Surface surface, MWindow window, int zIndex, int audioIndex, RenderCallback renderCallback) {
        this(surface, window, zIndex, audioIndex, false, renderCallback);
    }

    // Currently performs no validation.
    private void checkNative() {
    }

    /**
     * 获取播放位置
     */
    public synchronized long curPosition() {
        checkNative();
        if (nativeObject != 0) {
            // Integer division by 1,000,000 of the native value, e.g. 2,750,000,000 becomes 2750;
            // totalDuration below returns its native value without this division.
            return curPosition(nativeObject) / 1000000;
        }
        return 0;
    }

    /**
     * 获取总时长
     */
    public synchronized long totalDuration() {
        checkNative();
        if (nativeObject != 0) {
            return totalDuration(nativeObject);
        }
        return 0;
    }

    public synchronized void seek(long seek) {
        checkNative();
        seek(nativeObject, seek);
        // Reports the requested target rather than a position read back, and does so even when
        // noTimer is true.
        if (callback != null) {
            callback.callback(seek);
        }
    }

    public interface PlayTimeCallback {
        void callback(long time);
    }

    /**
     * Replaces any earlier callback; the ticker starts only on a later play call, so register
     * before play to get periodic updates.
     */
    public void registPlayTimeCallback(PlayTimeCallback cb) {
        this.callback = cb;
    }

    /**
     * Handed to native init; this class does not invoke these methods itself.
     */
    public interface RenderCallback {
        void onPlay();

        void onPause();

        void onStop();
    }

    private synchronized void release(boolean refresh) {
        // With refresh true the ticker and timer are left alone and only the native side is
        // released; release() always passes false.
        if (!refresh && !noTimer) {
            if (this.timerTask != null) {
                this.timerTask.cancel();
                this.timer.cancel();
                this.timerTask = null;
            }
        }
        if (nativeObject != 0) {
            release(nativeObject);
        }
        // Zeroing after the native release means a second call, such as finalize after an explicit
        // release, skips the native release.
        nativeObject = 0;
    }

    public void release() {
        release(false);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // Runs release when the object is collected; after an explicit release() it makes no
        // native call because the handle is already 0.
        release();
    }

    /**
     * 播放器播放
     */
    public synchronized void play(boolean append) {
        checkNative();
        play(nativeObject, append);
        // The ticker starts only when timers are enabled, a callback is registered and no task is
        // running; each tick calls curPosition(), which takes the instance lock and so waits for
        // any control call in progress.
        if (!noTimer && callback != null && timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    callback.callback(curPosition());
                }
            };
            // First tick at once, then every 100 ms on the timer's thread.
            timer.schedule(timerTask, 0, 100);
        }
    }

    public void play() {
        play(true);
    }

    /**
     * 停止播放器
     */
    public synchronized void stop() {
        checkNative();
        stop(nativeObject);
        // Cancels only the task and keeps the timer, then reports the position reached after
        // stopping.
        if (!noTimer) {
            if (this.timerTask != null) {
                this.timerTask.cancel();
                this.timerTask = null;
            }
            if (callback != null) {
                callback.callback(curPosition());
            }
        }
    }

    public synchronized void refresh() {
        checkNative();
        refresh(nativeObject);
    }

    /**
     * 下一帧
     */
    public synchronized void nextFrame() {
        checkNative();
        nextFrame(nativeObject);
        if (callback != null) {
            callback.callback(curPosition());
        }
    }

    /**
     * 上一帧
     */
    public synchronized void preFrame() {
        checkNative();
        preFrame(nativeObject);
        if (callback != null) {
            callback.callback(curPosition());
        }
    }


    /**
     * 暂停播放器
     */
    public void pause(boolean mute, long seek) {
        // Not synchronized, unlike pause(); with mute true the callback receives the seek argument
        // instead of the current position, so reset can report its target before seeking. For
        // example, pause(true, 5000) reports 5000.
        checkNative();
        pause(nativeObject);

        if (!noTimer) {
            if (timerTask != null) {
                this.timerTask.cancel();
                this.timerTask = null;
            }
            if (callback != null) {
                callback.callback(mute ? seek : curPosition());
            }
        }
    }

    public synchronized void pause() {
        pause(false, -1);
    }

    /**
     * 切换资源
     */
    public void reset(Surface surface, long seek, MWindow player, boolean seekNext) {
        reset(surface, seek, player, seekNext, 0, -1);
    }

    /**
     * 切换资源
     */
    public void reset(Surface surface, long seek, MWindow player, boolean seekNext, int zIndex, int contextId) {
        reset(surface, seek, player, seekNext, zIndex, contextId, true);
    }

    public void reset(Surface surface, long seek, MWindow player, boolean seekNext, int zIndex, int contextId, boolean play) {
        // Pausing first cancels the ticker and pauses native playback before the window is
        // swapped.
        pause();
        // The window reference and the native reset change together under the lock, so
        // synchronized calls see a matching pair.
        synchronized (this) {
            mWindow = player;
            reset(surface, nativeObject, seek, player.mNativeObject, zIndex, contextId);
        }
        // The new window's size is stored so that later resetSurface calls use it.
        width = player.getConfig().getWidth();
        height = player.getConfig().getHeight();
        // With seekNext, the target is reported through pause(true, seek), then seek(seek) runs if
        // the target is positive, else nextFrame. For example, seek 0 steps one frame and seek
        // 5000 seeks to 5000. Otherwise play(play) runs, and the flag becomes play's append
        // argument.
        if (seekNext) {
            pause(true, seek);
            if (seek > 0) {
                seek(seek);
            } else {
                nextFrame();
            }
        } else {
            play(play);
        }
    }

    /**
     * 切换显示画布surface
     */
    public void resetSurface(Surface surface) {
        // Reuses the width and height stored at construction or at the last reset.
        resetSurface(surface, nativeObject, this.width, this.height);
    }

    public synchronized int status() {
        checkNative();
        return status(nativeObject);
    }

    public void addAttachMediaView(@NotNull MMediaView view) {
        // Passes both the preview handle and the current window handle, whereas delAttachMediaView
        // passes only the preview handle.
        addAttachMediaView(this.nativeObject, this.mWindow.mNativeObject, view.initNativeObject());
    }

    // Passes the map's keys and values to native code as parallel arrays.
    public void setVolumeChange(Map<Long, Float> metas) {
        // An empty map makes no native call. Arrays are filled in the map's iteration order, and a
        // null value throws NullPointerException when unboxed.
        if (metas.size() > 0) {
            long[] pts = new long[metas.size()];
            float[] values = new float[metas.size()];
            int indx = 0;
            for (Map.Entry<Long, Float> entry : metas.entrySet()) {
                pts[indx] = entry.getKey();
                values[indx] = entry.getValue();
                indx++;
            }
            setVolume(nativeObject, pts, values);
        }
    }

    public void setAudio(@NotNull MAudio audio) {
        // The audio handle comes from the object's initNativeObject().
        setAudio(nativeObject, audio.initNativeObject());
    }


    public void addAudio(@NotNull MAudio audio) {
        addAudio(nativeObject, audio.initNativeObject());
    }

    public void delAudio(@NotNull MAudio audio) {
        delAudio(nativeObject, audio.initNativeObject());
    }

    public void resetSubtitles(MWindow player) {
        resetSubtitles(nativeObject, player.mNativeObject);
    }

    public void resetSvgSubtitles(MWindow player) {
        resetSvgSubtitles(nativeObject, player.mNativeObject);
    }

    public void setAttachMediaView(@NotNull MMediaView view) {
        setAttachMediaView(this.nativeObject, this.mWindow.mNativeObject, view.initNativeObject());
    }

    public void delAttachMediaView(@NotNull MMediaView view) {
        delAttachMediaView(this.nativeObject, view.initNativeObject());
    }

    private native void pause(long native_object);

    private native void play(long native_object, boolean append);

    private native void seek(long native_object, long seek);

    private native void stop(long native_object);

    private native void refresh(long native_object);

    private native void preFrame(long native_object);

    private native void nextFrame(long native_object);

    private native long curPosition(long native_object);

    private native long totalDuration(long native_object);

    private native void resetSurface(Surface surface, long native_object, int width, int height);

    private native void reset(Surface surface, long native_object, long seek, long player_nativeObject, int zIndex, int contextId);

    private native void release(long native_object);

    private native int status(long native_object);

    private native void addAttachMediaView(long native_object, long nativeObject, long initNativeObject);

    private native void setAttachMediaView(long native_object, long nativeObject, long initNativeObject);

    private native void setVolume(long native_object, long[] pts, float[] values);

    private native void setAudio(long native_object, long audioIndex);

    private native void addAudio(long native_object, long index);

    private native void delAudio(long native_object, long index);

    private native void resetSubtitles(long native_object, long nativeObject);

    private native void resetSvgSubtitles(long native_object, long nativeObject);

    private native void delAttachMediaView(long native_object, long nativeObject);

    /**
     * Receives the window handle and render callback; the result becomes nativeObject.
     */
    private native long init(Surface surface, long player_native_object, int zIndex, int contextId, RenderCallback renderCallback);
}
