/*
 * Handles a Flutter method channel that drives a native media library: it initializes logging and
 * decoding, queries media info, renders covers and SVG captures, extracts audio, runs cancellable
 * combines and manages preview players bound to Flutter textures. onMethodCall handles global
 * commands by method name and forwards every other name, keyed by the textureId argument, to the
 * matching ChannelHandler in players. Long work runs on new threads or the PluginExecutors pool,
 * and the worker lambdas here post their replies and events back to the main looper. Capture,
 * audio-extract and volume results go out on three plugin-wide event channels, while each combine
 * and each player gets its own channel named with its id.
 */
package app.memory.render;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.Surface;

import com.google.gson.Gson;
import com.galnetra.magic.MAudio;
import com.galnetra.magic.MWindow;
import com.galnetra.magic.MagicCombine;
import com.galnetra.magic.MagicJni;
import com.galnetra.magic.MagicPreview;
import com.galnetra.magic.MediaInfo;
import com.galnetra.magic.util.Logger;
import com.galnetra.magic.util.MagicUtil;
import com.galnetra.magic.view.MMediaView;
import com.galnetra.mix.videoplayer.MContext;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.TextureRegistry;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频播放和预览插件（flutter调用视频播放和预览的核心类）
 */
public class MagicPreviewPlugin implements MethodChannel.MethodCallHandler {
    /**
     * Tag for the memory usage lines written by logMemoryUsage.
     */
    public static final String TAG = "E";
    public static final int MAX_RETRIES = 10;
    /**
     * 3 * 1000 = 3000 ms: the delay after combineCreate before memoryLogTask runs, and between its
     * runs, until a finished combine removes it.
     */
    public static final long MEMORY_LOG_INTERVAL_MS = 3 * 1000;
    /**
     * Set by registerWith before the plugin is built. Memory logging and the combine preference
     * lookup read it, so both need registerWith to have run first.
     */
    public static Context mContext;
    public final PluginRegistry.Registrar registrar;
    /**
     * Keyed by Flutter texture id. Entries are added by "create", removed by "dispose", and all of
     * them are disposed and cleared by "init" and by onDestroy.
     */
    public final LongSparseArray<ChannelHandler> players;
    /**
     * Sink for captureFrame results. It stays null until the Dart side listens, and events
     * produced while it is null are dropped rather than queued.
     */
    public EventChannel.EventSink captureSink;
    /**
     * Sink for audio extraction results. Like captureSink, it is null until someone listens, and
     * results are lost while it is null.
     */
    public EventChannel.EventSink audioExtractSink;
    /**
     * Sink for volume arrays from getAudioVolumes. Events are dropped while it is null.
     */
    public EventChannel.EventSink volumesSink;
    /**
     * Posted on mHandler when a combine is created. The handler's callbacks are cleared when any
     * combine finishes.
     */
    public Runnable memoryLogTask = new MemoryLogTask(this);
    /**
     * Keyed by combine id. The main thread (create and cancel) and each combine thread (removal
     * when done) touch it, so every access is wrapped in synchronized (combiners).
     */
    public final LongSparseArray<CombineHolder> combiners;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the plugin. Memory
     * logging and its removal both go through this handler.
     */
    public Handler mHandler = new Handler();
    /**
     * -1 means the device total has not been read yet. The first call to logMemoryUsage replaces
     * it, and later calls reuse the cached value.
     */
    public long totalMemory = -1;

    static {
        // Runs once, when the class is first initialized. If the native "mix" library cannot be
        // loaded, class initialization throws and no method of the plugin is usable.
        System.loadLibrary("mix");
    }

    /**
     * Registers the three plugin-wide event channels. Each stream handler is given this plugin so
     * it can set the matching sink field through the static setters.
     */
    public MagicPreviewPlugin(PluginRegistry.Registrar registrar) {
        this.registrar = registrar;
        this.players = new LongSparseArray<>();
        this.combiners = new LongSparseArray<>();
        new EventChannel(registrar.messenger(), "mix.galnetra.com/videoPlayer/captureFrame")
                .setStreamHandler(new CaptureFrameStreamHandler(this));
        new EventChannel(registrar.messenger(), "mix.galnetra.com/videoPlayer/audioExtractEvent")
                .setStreamHandler(new AudioExtractStreamHandler(this));
        new EventChannel(registrar.messenger(), "mix.galnetra.com/videoPlayer/audioVolumesEvent")
                .setStreamHandler(new AudioVolumesStreamHandler(this));
    }

    /**
     * A missing "js" argument replies null at once. Otherwise the reply is left to
     * EvalResultCallback, which is handed the Result together with this plugin.
     */
    private void createSvgFile(MethodCall call, MethodChannel.Result result) {
        String js = call.argument("js");
        if (js == null) {
            result.success(null);
        } else {
            SvgGenerator.Companion.getInstance().evaluateJs(this.registrar.context(), js, new EvalResultCallback(this, result));
        }
    }

    /**
     * The reply only says whether the file exists; the volumes themselves arrive later as an event
     * on volumesSink. For a missing file, the reply is false and no event follows.
     */
    private void getAudioVolumes(MethodCall call, MethodChannel.Result result) {
        String audioPath = call.argument("audioPath");
        File file = new File(audioPath);
        boolean exist = file.exists();
        if (!exist) {
            result.success(false);
            return;
        }
        result.success(true);
        // The native read runs on the shared pool. If the pool is full, NetworkRejectionHandler
        // only logs, so the task never runs and no volume event is sent, even though the reply was
        // already true.
        PluginExecutors.execute(() -> {
            final double[] volumes = MagicJni.getVolumes(audioPath);
            runOnMainThread(() -> {
                // The array is sent even when it is null, so a listener has to handle a null
                // payload. It is dropped if no one listens.
                if (null != volumesSink) {
                    volumesSink.success(volumes);
                }
                if (volumes != null) {
                    Log.i("MixVideoPlayerPlugin", "volumes length:" + volumes.length);
                } else {
                    Log.i("MixVideoPlayerPlugin", "volumes is null");
                }
            });
        });
    }

    /**
     * These static methods expose the private memory logging, handler and teardown of a plugin to
     * code that holds only a plugin reference.
     */
    public static void logMemoryOf(MagicPreviewPlugin plugin) {
        plugin.logMemoryUsage();
    }

    public static Handler getHandler(MagicPreviewPlugin plugin) {
        return plugin.mHandler;
    }

    public static void destroy(MagicPreviewPlugin plugin) {
        plugin.onDestroy();
    }

    public static void postOnMainThread(Runnable runnable) {
        runOnMainThread(runnable);
    }

    /**
     * Each call makes a fresh Handler on the main looper. post always queues, so even a caller
     * already on the main thread gets the runnable run later, not inline.
     */
    public static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * The device total is cached before the null check, so it is filled in even when no snapshot
     * is available; with a null snapshot nothing is logged.
     */
    private void logMemoryUsage() {
        MemoryUtils.MemorySnapshot memorySnapshot = MemoryUtils.getMemorySnapshot(MagicPreviewPlugin.mContext);
        if (totalMemory == -1) totalMemory = MemoryUtils.getTotalMemory();
        if (memorySnapshot == null) return;
        Logger.i(TAG, "totalMemory:" + totalMemory +
                "   deviceAvailMem:" + memorySnapshot.availableMemory +
                "   appUseMem:" + memorySnapshot.usedMemory +
                "  appDistributMem:" + memorySnapshot.totalMemory);
    }

    /**
     * Walks the sparse array by index and disposes each player before clearing the whole map, so
     * no entry is left pointing at a released player.
     */
    private void releaseAllPlayers() {
        for (int i = 0; i < players.size(); i++) {
            MagicPreviewPlugin.ChannelHandler player = this.players.valueAt(i);
            player.dispose();
        }
        this.players.clear();
    }

    private void onDestroy() {
        releaseAllPlayers();
    }

    /**
     * The textures check applies to every method, including ones that never touch a texture, so
     * all calls fail with "no_activity" without a foreground activity.
     */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        final TextureRegistry.SurfaceTextureEntry textureEntry;
        final ChannelHandler player;
        final TextureRegistry textures = this.registrar.textures();
        if (textures == null) {
            result.error("no_activity", "video_player plugin requires a foreground activity", null);
            return;
        }
        String flutterMethod = call.method;
        switch (flutterMethod) {
            // Passes the three paths straight to native logging setup and replies null without
            // waiting for any result.
            case "initMixLog":
                final String logPath = call.argument("logDir");
                final String logSuffix = call.argument("logSuffix");
                final String crashPath = call.argument("crashPath");
                MagicJni.initCLog(logPath, logSuffix, crashPath);
                result.success(null);
                break;
            // The cover is rendered on a new thread. The boolean outcome is returned as the method
            // reply, posted back to the main thread.
            case "makeCoverWithMixWindow":
                final MWindow mixWindow = MContext.toMContext(call.argument("window")).toWindow();
                final String outputPath = call.argument("outputPath");
                // Dart integers may arrive as Integer or Long depending on their size, so the
                // value is read through Number. For example, 1500 arrives as Integer and
                // longValue() gives 1500L.
                final long time = ((Number) call.argument("snapshotTime")).longValue();
                //使用mix库生成封面
                Runnable makeCoverImageRunnable = () -> {
                    final boolean result1 = MagicJni.captureFrame(mixWindow, outputPath, time);
                    runOnMainThread(() -> {
                        result.success(result1);
                    });
                };
                new Thread(makeCoverImageRunnable).start();
                break;
            case "initMixConfig":
                // Both flags are unboxed from Boolean, so a missing argument throws
                // NullPointerException. Only hwDecode is passed to initMix.
                boolean hwDecode = call.argument("hwDecode");
                boolean hwEncode = call.argument("hwEncode");
                MagicJni.initMix(hwDecode);
                result.success(null);
                break;
            case "createSvgFile":
                this.createSvgFile(call, result);
                break;
            // The reply is sent later by PrepareResultListener, which receives this call's Result.
            case "initSvgRender":
                String renderUrl = call.argument("renderUrl");
                SvgGenerator.Companion.getInstance().initSvgRender(registrar.context(),
                        renderUrl, new PrepareResultListener(this, result));
                break;
            // As with initSvgRender, the reply is deferred to the listener that receives the
            // Result.
            case "reloadRender":
                String baseUrl = call.argument("renderUrl");
                SvgGenerator.Companion.getInstance().reloadRender(registrar.context(),
                        baseUrl, new StartResultListener(this, result));
                break;
            case "captureSvgImage":
                final String svgJson = call.argument("svgString");
                final String imagePath = call.argument("imagePath");
                long svgTime = ((Number) call.argument("seekTime")).longValue();
                // The Result is handed to CaptureTask, which runs on its own thread, so no reply
                // is sent from this switch for this method.
                Runnable runnable = new CaptureTask(this, svgJson, imagePath, svgTime, result);
                new Thread(runnable).start();
                break;
            case "setOrUpdateFontMap":
                Map<String, String> fontMap = call.argument("fontMap");
                // A missing or empty map skips the native call, but the reply is still true.
                if (fontMap != null && fontMap.size() > 0) {
                    MagicJni.setFontMap(fontMap);
                }
                result.success(true);
                break;
            case "getMediaInfo":
                final String mediaPath = call.argument("mediaPath");
                // Runs synchronously on the calling thread. The reply map has six keys: width,
                // height, duration, rotation, alpha and fps.
                MediaInfo mediaInfo = MagicJni.getMediaInfo(mediaPath);
                HashMap<String, Object> map = new HashMap<>();
                map.put("width", mediaInfo.getWidth());
                map.put("height", mediaInfo.getHeight());
                map.put("duration", mediaInfo.getDuration());
                map.put("rotation", mediaInfo.getRotation());
                map.put("alpha", mediaInfo.isAlpha());
                map.put("fps", mediaInfo.getFps());
                result.success(map);
                break;
            case "getAudioVolumes":
                this.getAudioVolumes(call, result);
                break;
            case "getMediaDuration":
                final String mediaUrl = call.argument("mediaUrl");
                // Also synchronous. The duration is returned as the reply value.
                long duration = MagicJni.getMediaDuration(mediaUrl);
                result.success(duration);
                break;
            // Replies null immediately and reports the outcome later on audioExtractSink. The
            // identifier lets Dart match the event to its request; for example, identifier 7 that
            // fails yields {event: audioExtract, message: failure, identifier: 7}.
            case "startExtractAudioWithId":
                final String videoPath = call.argument("videoPath");
                final String outputAudioPath = call.argument("outputAudioPath");
                final long startTime = ((Number) call.argument("cutStartTime")).longValue();
                final long endTime = ((Number) call.argument("cutEndTime")).longValue();
                final long identifier = ((Number) call.argument("identifier")).longValue();
                result.success(null);
                Runnable extractRunnable = () -> {
                    boolean extractResult = MagicJni.extractAudio(videoPath, outputAudioPath, startTime, endTime);
                    runOnMainThread(() -> {
                        Map<String, Object> parms = new HashMap<>();
                        parms.put("event", "audioExtract");
                        parms.put("message", extractResult ? "success" : "failure");
                        parms.put("identifier", identifier);
                        if (null != audioExtractSink) {
                            audioExtractSink.success(parms);
                        }
                    });
                };
                new Thread(extractRunnable).start();
                break;
            // An unknown id only runs the harmless delete. Removing the entry under the lock keeps
            // it in step with the combine thread, which deletes the same id when it finishes and
            // still posts its final event.
            case "cancelCombine":
                final long combineId = ((Number) call.argument("combineId")).longValue();
                synchronized (combiners) {
                    final CombineHolder combineHolder = combiners.get(combineId);
                    if (combineHolder != null) {
                        combineHolder.combine.cancelCombine();
                    }
                    combiners.delete(combineId);
                }
                result.success(null);
                break;
            case "combineCreate":
                // The combine id is the current wall-clock time in milliseconds. It is both the
                // key in combiners and the suffix of the per-combine channel name; for example, id
                // 1234 gives ".../combineEvents1234".
                final MWindow combineWindow = MContext.toMContext(call.argument("window").toString()).toWindow();
                final String combinePath = call.argument("combinePath").toString();
                final long combineId1 = System.currentTimeMillis();
                MagicCombine magicCombine = new MagicCombine();
                final CombineHolder combineHolder1 = new CombineHolder(magicCombine);
                synchronized (combiners) {
                    combiners.append(combineId1, combineHolder1);
                }
                EventChannel eventChannel = new EventChannel(registrar.messenger(), "mix.galnetra.com/videoPlayer/combineEvents" + combineId1);
                // Events for this combine are sent only while combineHolder1.sink is non-null;
                // anything sent before Dart listens is skipped.
                eventChannel.setStreamHandler(new CombineEventsStreamHandler(this, combineHolder1));
                //返回合成任务的id
                result.success(combineId1);
                //启动延迟任务
                mHandler.postDelayed(memoryLogTask, MEMORY_LOG_INTERVAL_MS);
                // The combine thread sends "initialized", registers progress forwarding, picks an
                // encoder, blocks in the native combine, removes its entry, posts the final status
                // and finally detaches the channel. Every sink use is posted to the main thread.
                Runnable combineRunnable = () -> {
                    runOnMainThread(() -> {
                        if (null != combineHolder1.sink) {
                            Map<String, Object> parms = new HashMap<>();
                            parms.put("event", "initialized");
                            combineHolder1.sink.success(parms);
                        }
                    });
                    MagicCombine.ProgressCallback progressCallback = progress -> {
                        runOnMainThread(() -> {
                            if (null != combineHolder1.sink) {
                                Map<String, Object> parms = new HashMap<>();
                                parms.put("event", "progress");
                                parms.put("progress", progress);
                                combineHolder1.sink.success(parms);
                            }
                        });
                    };
                    combineHolder1.combine.registProgressCallback(progressCallback);
                    // Reads the preference store that the Flutter side writes. When the key is
                    // absent, the default of true selects the hardware-codec path.
                    SharedPreferences flutterShared = this.mContext.getSharedPreferences("FlutterSharedPreferences",
                            Context.MODE_PRIVATE);
                    boolean isHwEncode = flutterShared.getBoolean("flutter.KEY_HW_ENCODE", true);
                    Log.i("MixVideoPlayer", "isHwEncode:" + isHwEncode);
                    long startCombineTime = System.currentTimeMillis();
                    MagicCombine.CombineStatus combineStatus;
                    if (isHwEncode) {
                        combineStatus = combineHolder1.combine.combineByHWCodec(combineWindow, combinePath);
                        Logger.i("MixVideoPlayer", "combineByHWCodec combine cost:" + (System.currentTimeMillis() - startCombineTime));
                    } else {
                        combineStatus = combineHolder1.combine.combine(combineWindow, combinePath);
                        Logger.i("MixVideoPlayer", "combineByFFmpeg combine cost:" + (System.currentTimeMillis() - startCombineTime));
                    }
                    // Runs after either path returns, whatever the status. If cancelCombine
                    // already removed the id, this delete does nothing.
                    synchronized (combiners) {
                        combiners.delete(combineId1);
                    }
                    runOnMainThread(() -> {
                        //合成结束后释放延迟任务
                        mHandler.removeCallbacksAndMessages(null);
                        if (null != combineHolder1.sink) {
                            Map<String, Object> parms = new HashMap<>();
                            String event;
                            // Any status other than SUCCESS is reported to Dart as "failure".
                            if (combineStatus == MagicCombine.CombineStatus.SUCCESS) {
                                event = "success";
                            } else {
                                event = "failure";
                            }
                            parms.put("event", event);
                            combineHolder1.sink.success(parms);
                        }
                    });
                    try {
                        // The 3 s pause gives the final event, posted to the main thread above,
                        // time to go out before the stream handler is removed. An interrupt only
                        // shortens the wait.
                        Thread.sleep(3 * 1000);
                    } catch (InterruptedException ignored) {

                    }
                    //合成结束后释放监听回调
                    eventChannel.setStreamHandler(null);
                };
                new Thread(combineRunnable).start();
                break;
            // The reply only acknowledges the request. RenderTask receives all the arguments and
            // runs on its own thread.
            case "captureFrame":
                final String playUrl = call.argument("mediaUrl");
                final String snapshotUrl = call.argument("picUrl");
                final long capturePos = ((Number) call.argument("position")).longValue();
                final int x = ((Number) call.argument("x")).intValue();
                final int y = ((Number) call.argument("y")).intValue();
                final int frameWidth = ((Number) call.argument("width")).intValue();
                final int frameHeight = ((Number) call.argument("height")).intValue();
                // captureId is passed along so that a later capture event can be matched to this
                // request.
                final long captureId = ((Number) call.argument("captureId")).longValue();
                result.success(null);
                Runnable renderRunnable = new RenderTask(this, playUrl, snapshotUrl,
                        capturePos, x, y, frameWidth, frameHeight, captureId);
                new Thread(renderRunnable).start();
                break;
            // Disposes and forgets every existing player. Running combines are not touched.
            case "init":
                this.releaseAllPlayers();
                result.success(null);
                break;
            // No reply is sent here: the ChannelHandler constructor replies with the texture id.
            // The event channel is named with that id; for example, texture 5 gives
            // ".../videoEvents5".
            case "create":
                textureEntry = textures.createSurfaceTexture();
                String channelName = "mix.galnetra.com/videoPlayer/videoEvents" + textureEntry.id();
                BinaryMessenger messenger = this.registrar.messenger();
                EventChannel channel = new EventChannel(messenger, channelName);
                String windowConfig = call.argument("window").toString();
                Context context = this.registrar.context();
                player = new ChannelHandler(context, channel, textureEntry, windowConfig, result);
                this.players.put(textureEntry.id(), player);
                break;
            default:
                // Every other method must carry a textureId, and a missing one throws on the cast.
                // An id with no player gets an "Unknown textureId" error instead of being
                // dispatched.
                long textureId = ((Number) call.argument("textureId")).longValue();
                player = this.players.get(textureId);
                if (player == null) {
                    result.error("Unknown textureId", "No video player associated with texture id " + textureId, null);
                } else {
                    this.dispatchPlayerMethod(call, result, textureId, player);
                }
                break;
        }
    }

    /**
     * Each setter returns the sink it stored, so a caller can assign and use it in one expression.
     * Passing null stops delivery on that channel.
     */
    public static EventChannel.EventSink setCaptureSink(MagicPreviewPlugin plugin, EventChannel.EventSink sink) {
        plugin.captureSink = sink;
        return sink;
    }

    public static EventChannel.EventSink setAudioExtractSink(MagicPreviewPlugin plugin, EventChannel.EventSink sink) {
        plugin.audioExtractSink = sink;
        return sink;
    }

    public static EventChannel.EventSink setVolumesSink(MagicPreviewPlugin plugin, EventChannel.EventSink sink) {
        plugin.volumesSink = sink;
        return sink;
    }

    @SuppressWarnings("unchecked")
    private void dispatchPlayerMethod(MethodCall call, MethodChannel.Result result, long textureId, ChannelHandler player) {
        switch (call.method) {
            case "setLooping":
                player.setLooping(call.argument("looping"));
                result.success(null);
                break;
            case "play":
                player.play();
                result.success(null);
                break;
            case "pause":
                player.pause();
                result.success(null);
                break;
            case "seekTo":
                // The location is narrowed to int before seeking, so values beyond the int range
                // wrap.
                int location = ((Number) call.argument("location")).intValue();
                player.seekTo(location);
                result.success(null);
                break;
            case "position":
                result.success(player.getPosition());
                break;
            case "addAttachMediaView":
                String mediaViewStr = call.argument("mediaView");
                MMediaView mMediaView = MagicUtil.toMMediaView(mediaViewStr);
                player.addAttachMediaView(mMediaView);
                result.success(null);
                break;
            case "addAttachMediaViews":
                List<String> mediaViews = call.argument("mediaViewList");
                // The list argument must be present; iterating a missing list throws
                // NullPointerException.
                for (String s : mediaViews) {
                    MMediaView mediaView = MagicUtil.toMMediaView(s);
                    player.addAttachMediaView(mediaView);
                }
                result.success(null);
                break;
            case "setAttachMediaView":
                String mMediaViewString = call.argument("mediaView");
                MMediaView setMMediaView = MagicUtil.toMMediaView(mMediaViewString);
                player.setAttachMediaView(setMMediaView);
                result.success(null);
                break;
            case "setAttachMediaViews":
                List<String> setMediaViews = call.argument("mediaViewList");
                for (String s : setMediaViews) {
                    MMediaView addMediaView = MagicUtil.toMMediaView(s);
                    player.setAttachMediaView(addMediaView);
                }
                result.success(null);
                break;
            case "delAttachMediaView":
                String mediaViewString = call.argument("mediaView");
                MMediaView delMediaView = MagicUtil.toMMediaView(mediaViewString);
                player.delAttachMediaView(delMediaView);
                result.success(null);
                break;
            case "delAttachMediaViews":
                List<String> delMediaViews = call.argument("mediaViewList");
                for (String s : delMediaViews) {
                    MMediaView delMediaView1 = MagicUtil.toMMediaView(s);
                    player.delAttachMediaView(delMediaView1);
                }
                result.success(null);
                break;
            case "addAudios":
                List<String> addAudios = call.argument("audioList");
                for (String s : addAudios) {
                    // Each list entry is a JSON string decoded into an MAudio, with a new Gson
                    // instance per entry.
                    MAudio audio = new Gson().fromJson(s, MAudio.class);
                    player.addAudio(audio);
                }
                result.success(null);
                break;
            case "setAudios":
                List<String> setAudios = call.argument("audioList");
                for (String s : setAudios) {
                    MAudio audio = new Gson().fromJson(s, MAudio.class);
                    player.setAudio(audio);
                }
                result.success(null);
                break;
            case "delAudios":
                List<String> delAudios = call.argument("audioList");
                for (String s : delAudios) {
                    MAudio audio = new Gson().fromJson(s, MAudio.class);
                    player.delAudio(audio);
                }
                result.success(null);
                break;
            case "changeVolumes":
                // The keys and values arrive as whatever Number types Dart sent. setVolumeChange
                // converts them to Long keys and Float values.
                Map<Number, Number> volumesMap = call.argument("volumeMap");
                player.setVolumeChange(volumesMap);
                result.success(null);
                break;
            case "reset":
                final MWindow onResetWindow = MContext.toMContext(call.argument("window").toString()).toWindow();
                boolean isPause = call.argument("pause");
                long curPos = ((Number) call.argument("position")).longValue();
                // The reply reports the duration read after the reset, and the width and height of
                // the new window's config, not of the old window.
                player.reset(onResetWindow, curPos, isPause);
                HashMap<String, Object> map1 = new HashMap<>();
                long videoDuration = player.totalDuration();
                map1.put("duration", videoDuration);
                map1.put("width", onResetWindow.getConfig().getWidth());
                map1.put("height", onResetWindow.getConfig().getHeight());
                result.success(map1);
                break;
            case "resetSubtitles":
                final MWindow subtitlesWindow = MContext.toMContext(call.argument("window")).toWindow();
                player.resetSubtitles(subtitlesWindow);
                result.success(null);
                break;
            case "resetSvgSubtitles":
                final MWindow svgSubtitlesWindow = MContext.toMContext(call.argument("window")).toWindow();
                player.resetSvgSubtitles(svgSubtitlesWindow);
                result.success(null);
                break;
            case "refresh":
                player.refresh();
                result.success(null);
                break;
            // The id is removed from players after disposal, so later calls with the same
            // textureId get the "Unknown textureId" error.
            case "dispose":
                player.dispose();
                players.remove(textureId);
                result.success(null);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * Order matters here: the static context has to be set before Logger.initLog and before the
     * constructor. The destroy listener is given the plugin, which it can tear down through the
     * static destroy method.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        MagicPreviewPlugin.mContext = registrar.context();
        Logger.initLog(mContext);
        final MagicPreviewPlugin plugin = new MagicPreviewPlugin(registrar);
        final MethodChannel channel =
                new MethodChannel(registrar.messenger(), "mix.galnetra.com/videoPlayer");
        channel.setMethodCallHandler(plugin);
        registrar.addViewDestroyListener(new PluginDestroyListener(plugin));
    }

    /**
     * Blocks the calling thread in the native capture, then posts the outcome to the main thread.
     * The event carries captureId and capturePath, and it is dropped if captureSink is null.
     */
    public void captureFrame(String filePath, String capturePath, long capturePos, int x, int y, int frameWidth,
                             int frameHeight, long captureId) {
        boolean result = MagicJni.captureFrame(filePath, capturePath, capturePos, x, y, frameWidth, frameHeight);
        runOnMainThread(() -> {
            if (null != captureSink) {
                Map<String, Object> parms = new HashMap<>();
                parms.put("captureId", captureId);
                parms.put("snapshotUrl", capturePath);
                parms.put("event", result ? "success" : "failure");
                captureSink.success(parms);
            }
        });
    }

    /**
     * Binds one native preview player to one Flutter texture and its own event channel. Events go
     * through an EventBuffer, so the "initialized" event sent during construction is kept until
     * Dart listens.
     */
    static class ChannelHandler {
        public final EventChannel eventChannel;
        public final TextureRegistry.SurfaceTextureEntry texture;
        public EventBuffer sink = new EventBuffer();
        public Surface surface;
        public boolean playing = false;
        public boolean looping = false;
        public MagicPreview player;
        public MWindow mWindow;

        public static EventBuffer getSink(ChannelHandler handler) {
            return handler.sink;
        }

        /**
         * Stops playback first, then releases the texture, detaches the event channel, and
         * releases the surface and finally the player. The null checks cover a handler whose
         * initialization failed partway.
         */
        public void dispose() {
            if (player != null) {
                player.stop();
            }
            this.texture.release();
            eventChannel.setStreamHandler(null);
            if (null != surface) {
                surface.release();
            }
            if (null != player) {
                player.release();
            }
        }

        /**
         * This and the other delegating methods assume initialize has created the player; they
         * throw NullPointerException otherwise.
         */
        public long getPosition() {
            return player.curPosition();
        }

        public void refresh() {
            player.refresh();
        }

        public void setLooping(boolean looping) {
            this.looping = looping;
        }

        public void addAttachMediaView(MMediaView mediaView) {
            player.addAttachMediaView(mediaView);
        }

        public void setAttachMediaView(MMediaView setAttachMediaView) {
            player.setAttachMediaView(setAttachMediaView);
        }

        public void delAttachMediaView(MMediaView delMediaView) {
            player.delAttachMediaView(delMediaView);
        }

        public void addAudio(MAudio audio) {
            player.addAudio(audio);
        }

        public void setAudio(MAudio audio) {
            player.setAudio(audio);
        }

        public void delAudio(MAudio audio) {
            player.delAudio(audio);
        }

        public void resetSubtitles(MWindow mixWindow) {
            player.resetSubtitles(mixWindow);
        }

        public void resetSvgSubtitles(MWindow mixWindow) {
            player.resetSvgSubtitles(mixWindow);
        }

        public void pause() {
            this.player.pause();
        }

        public void play() {
            // The looping flag stored by setLooping only takes effect on the next play call.
            this.player.play(this.looping);
        }

        public void seekTo(int location) {
            this.player.seek(location);
        }

        public void nextFrame() {
            player.nextFrame();
        }

        public void preFrame() {
            player.preFrame();
        }

        /**
         * Converts Dart's numbers into the Long-to-Float map the player expects. For example,
         * {1000: 0.5} with an Integer key and a Double value becomes {1000L: 0.5f}.
         */
        public void setVolumeChange(Map<Number, Number> volumesMap) {
            Map<Long, Float> volumeChangeMap = new HashMap<>();
            for (Map.Entry<Number, Number> entry : volumesMap.entrySet()) {
                float volume = entry.getValue().floatValue();
                volumeChangeMap.put(entry.getKey().longValue(), volume);
            }
            player.setVolumeChange(volumeChangeMap);
        }

        public long totalDuration() {
            return player.totalDuration();
        }

        /**
         * Reuses the surface created during initialize, and swaps in the new window at the given
         * position.
         */
        public void reset(MWindow window, long seek, boolean isPause) {
            player.reset(surface, seek, window, isPause);
        }

        /**
         * Parses the window config string before initialize, because initialize builds the player
         * and the first event from mWindow.
         */
        public ChannelHandler(
                Context context,
                EventChannel eventChannel,
                TextureRegistry.SurfaceTextureEntry texture,
                String windowStr,
                MethodChannel.Result result) {
            this.eventChannel = eventChannel;
            this.texture = texture;
            mWindow = MContext.toMContext(windowStr).toWindow();
            initialize(eventChannel, texture, result);
        }

        /**
         * The stream handler is attached before any event is produced. The surface wraps the
         * texture's SurfaceTexture, so frames the player renders appear in the Flutter texture.
         */
        private void initialize(EventChannel eventChannel,
                                TextureRegistry.SurfaceTextureEntry texture, MethodChannel.Result result) {
            eventChannel.setStreamHandler(new EventStreamHandler(this));
            surface = new Surface(texture.surfaceTexture());
            player = new MagicPreview(surface, mWindow, true, new RenderCallbackAdapter(this));
            // This event is produced before the reply that tells Dart the texture id, so no
            // listener can exist yet; EventBuffer holds it until the Dart side subscribes.
            sendInitializedEvent();
            Map<String, Object> reply = new HashMap<>();
            reply.put("textureId", texture.id());
            result.success(reply);
        }

        private void sendInitializedEvent() {
            Map<String, Object> event = new HashMap<>();
            event.put("event", "initialized");
            event.put("duration", player.totalDuration());
            event.put("width", mWindow.getConfig().getWidth());
            event.put("height", mWindow.getConfig().getHeight());
            sink.success(event);
        }

    }
}
