/* Stand-in for the Alibaba Cloud live pusher SDK 3.x (com.alivc.live.*, not served): a plain device stand-in. */
package com.alivc.live.pusher;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.SurfaceView;

import com.alivc.component.custom.AlivcLivePushCustomDetect;
import com.alivc.component.custom.AlivcLivePushCustomFilter;

import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The pusher: camera preview and the push to an RTMP URL, each state change reported to the listeners from the
 * SDK's own thread in the order the SDK reports them. There is no camera or encoder: while pushing, every second
 * it reports the bit rate it sends (near the 720P fluency target, plus the data fed in through inputStream*) and
 * follows the device's connectivity (connection lost, reconnected).
 */
public class AlivcLivePusher {
    private static final int TARGET_BIT_RATE = 1200;
    private static final int MAX_ZOOM = 10;

    private volatile AlivcLivePushStats status = AlivcLivePushStats.IDLE;
    private ScheduledExecutorService worker;
    private Context context;
    private AlivcLivePushInfoListener infoListener;
    private AlivcLivePushErrorListener errorListener;
    private AlivcLivePushNetworkListener networkListener;
    private AlivcLivePushCustomDetect customDetect;
    private AlivcLivePushCustomFilter customFilter;
    private final AtomicLong inputBytes = new AtomicLong();
    private final Random random = new Random();
    private boolean connectionLost;
    private String pushUrl;
    private int cameraId;
    private boolean flash;
    private boolean autoFocus = true;
    private int zoom = 1;
    private float[] focus;

    public void init(Context context, AlivcLivePushConfig config) {
        if (context == null || config == null) {
            throw new IllegalArgumentException("context and config must not be null");
        }
        requireStatus(AlivcLivePushStats.IDLE, "init");
        this.context = context.getApplicationContext();
        cameraId = config.getCameraType().getCameraId();
        worker = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "AlivcLivePusher");
            thread.setDaemon(true);
            return thread;
        });
        status = AlivcLivePushStats.INIT;
    }

    public void startPreviewAysnc(SurfaceView surfaceView) {
        if (surfaceView == null) {
            throw new IllegalArgumentException("surfaceView must not be null");
        }
        requireStatus(AlivcLivePushStats.INIT, "startPreview");
        status = AlivcLivePushStats.PREVIEWED;
        worker.execute(() -> {
            if (customDetect != null) {
                customDetect.customDetectCreate();
            }
            if (customFilter != null) {
                customFilter.customFilterCreate();
            }
            if (infoListener != null) {
                infoListener.onPreviewStarted(this);
                infoListener.onFirstFramePreviewed(this);
            }
        });
        worker.scheduleAtFixedRate(this::tick, 1, 1, TimeUnit.SECONDS);
    }

    public void startPushAysnc(String url) {
        checkPush(url);
        worker.execute(() -> push(url));
    }

    public void startPush(String url) {
        checkPush(url);
        try {
            worker.submit(() -> push(url)).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stopPush() {
        if (!isPushing()) {
            throw new IllegalStateException("stopPush while " + status);
        }
        status = AlivcLivePushStats.PREVIEWED;
        worker.execute(() -> {
            if (infoListener != null) {
                infoListener.onPushStoped(this);
            }
        });
    }

    public void pause() {
        if (status == AlivcLivePushStats.PUSHED) {
            status = AlivcLivePushStats.PAUSED;
            worker.execute(() -> {
                if (infoListener != null) {
                    infoListener.onPushPauesed(this);
                }
            });
        }
    }

    public void resume() {
        if (status == AlivcLivePushStats.PAUSED) {
            status = AlivcLivePushStats.PUSHED;
            worker.execute(() -> {
                if (infoListener != null) {
                    infoListener.onPushResumed(this);
                }
            });
        }
    }

    public void reconnectPushAsync(String url) {
        if (!isPushing()) {
            throw new IllegalStateException("reconnectPush while " + status);
        }
        worker.execute(() -> {
            pushUrl = url;
            if (networkListener == null) {
                return;
            }
            networkListener.onReconnectStart(this);
            if (isOnline()) {
                connectionLost = false;
                networkListener.onReconnectSucceed(this);
            } else {
                networkListener.onReconnectFail(this);
            }
        });
    }

    public void destroy() {
        if (worker == null) {
            return;
        }
        status = AlivcLivePushStats.IDLE;
        worker.execute(() -> {
            if (customDetect != null) {
                customDetect.customDetectDestroy();
            }
            if (customFilter != null) {
                customFilter.customFilterDestroy();
            }
        });
        worker.shutdown();
        worker = null;
    }

    public boolean isPushing() {
        return status == AlivcLivePushStats.PUSHED || status == AlivcLivePushStats.PAUSED;
    }

    public AlivcLivePushStats getCurrentStatus() {
        return status;
    }

    public void switchCamera() {
        cameraId = cameraId == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK.getCameraId()
                ? AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId()
                : AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK.getCameraId();
    }

    public void setFlash(boolean on) {
        flash = on && cameraId == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK.getCameraId();
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    /** Focuses at (x, y), each a 0..1 fraction of the preview. */
    public void focusCameraAtAdjustedPoint(float x, float y, boolean autoFocus) {
        this.autoFocus = autoFocus;
        focus = new float[] {x, y};
    }

    /**
     * Fixed at 10 in this stub, while the SDK reports the zoom range of the camera that is open.
     */
    public int getMaxZoom() {
        return MAX_ZOOM;
    }

    public void setZoom(int zoom) {
        this.zoom = Math.max(1, Math.min(zoom, MAX_ZOOM));
    }

    /**
     * The samples are only counted toward the reported bit rate here, while the SDK encodes them
     * into the push.
     */
    public void inputStreamAudioData(byte[] data, int size, int sampleRate, int channels, long pts) {
        if (status == AlivcLivePushStats.PUSHED) {
            inputBytes.addAndGet(size);
        }
    }

    /**
     * The frame is only counted toward the reported bit rate here, while the SDK encodes it into
     * the push.
     */
    public void inputStreamVideoData(byte[] data, int width, int height, int stride, int size, long pts, int rotation) {
        if (status == AlivcLivePushStats.PUSHED) {
            inputBytes.addAndGet(size);
        }
    }

    public void setCustomDetect(AlivcLivePushCustomDetect customDetect) {
        this.customDetect = customDetect;
    }

    public void setCustomFilter(AlivcLivePushCustomFilter customFilter) {
        this.customFilter = customFilter;
    }

    public void setLivePushInfoListener(AlivcLivePushInfoListener listener) {
        this.infoListener = listener;
    }

    public void setLivePushErrorListener(AlivcLivePushErrorListener listener) {
        this.errorListener = listener;
    }

    public void setLivePushNetworkListener(AlivcLivePushNetworkListener listener) {
        this.networkListener = listener;
    }

    private void checkPush(String url) {
        if (url == null || !url.startsWith("rtmp://")) {
            throw new IllegalArgumentException("invalid push url: " + url);
        }
        requireStatus(AlivcLivePushStats.PREVIEWED, "startPush");
    }

    /** On the SDK thread: connects to the URL (the device's network decides), then reports the push. */
    private void push(String url) {
        pushUrl = url;
        if (!isOnline()) {
            if (networkListener != null) {
                networkListener.onConnectFail(this);
            }
            return;
        }
        status = AlivcLivePushStats.PUSHED;
        connectionLost = false;
        if (infoListener != null) {
            infoListener.onPushStarted(this);
            infoListener.onFirstAVFramePushed(this);
        }
    }

    /** Once a second on the SDK thread: a preview frame through the custom filters, and the push's state. */
    private void tick() {
        if (customDetect != null) {
            customDetect.customDetectProcess(0L, 720, 1280, 0, 0, 0L);
        }
        if (customFilter != null) {
            customFilter.customFilterProcess(0, 720, 1280, 0L);
        }
        if (status != AlivcLivePushStats.PUSHED) {
            return;
        }
        boolean online = isOnline();
        if (!online && !connectionLost) {
            connectionLost = true;
            if (networkListener != null) {
                networkListener.onConnectionLost(this);
            }
        } else if (online && connectionLost) {
            connectionLost = false;
            if (networkListener != null) {
                networkListener.onReconnectStart(this);
                networkListener.onReconnectSucceed(this);
            }
        } else if (online && infoListener != null) {
            int fedKbps = (int) (inputBytes.getAndSet(0) * 8 / 1000);
            int bitRate = TARGET_BIT_RATE * 3 / 4 + random.nextInt(TARGET_BIT_RATE / 2) + fedKbps;
            infoListener.onAdjustBitRate(this, bitRate, TARGET_BIT_RATE);
        }
    }

    private boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void requireStatus(AlivcLivePushStats expected, String call) {
        if (status != expected) {
            throw new IllegalStateException(call + " while " + status + ", needs " + expected);
        }
    }
}
