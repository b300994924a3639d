/*
 * Serves a Flutter method channel with device helpers: saving a video to the media store,
 * installing an APK, opening registered native pages, reading media dimensions, forwarding Dart
 * log lines, adding or deleting calendar reminders, and loading the music list.
 * PluginCompanion.registerWith must run first. It stores the context statically, binds one plugin
 * instance to the channel, adds the install result listener and sets up the event channel.
 * getMusicList replies true at once and delivers its JSON later through the static event sink via
 * the shared Handler.
 */
package app.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry.Registrar;

import kotlin.jvm.JvmStatic;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class MgcUtilPlugin implements MethodChannel.MethodCallHandler {
    /**
     * Null until Dart listens on the event channel. EventStreamHandler sets it, and
     * MusicResultRunnable reads it.
     */
    @Nullable
    public static EventChannel.EventSink eventSink;
    /**
     * Set once in registerWith. Handlers that read it either skip their work or throw when it is
     * still null.
     */
    @Nullable
    public static Context mContext;
    /**
     * Built without a Looper argument during class initialization, so it posts to the looper of
     * the thread that first loads this class. That thread must have a looper.
     */
    @NotNull
    public static final Handler mHandler = new Handler();
    public static final String TAG = MgcUtilPlugin.class.getSimpleName();
    public static final MgcUtilPlugin.PluginCompanion Companion = new MgcUtilPlugin.PluginCompanion(null);
    /**
     * ActivityResultHandler reads this through getInstaller to relaunch an install with the stored
     * path and app id.
     */
    public InstallApk installer;
    @NotNull
    public final String logTag;

    @JvmStatic
    public static final void registerWith(@NotNull final Registrar registrar) {
        MgcUtilPlugin.Companion.registerWith(registrar);
    }

    /**
     * Dispatches on the method name. A null name, or any name not listed here, falls through to
     * notImplemented.
     */
    @Override
    @RequiresApi(
            api = 19
    )
    public void onMethodCall(@NonNull @NotNull MethodCall call, @NonNull @NotNull Result result) {
        String method = call.method;
        if (method != null) {
            switch (method) {
                case "saveToPhotoAlbumWithPath":
                    this.handleSaveToPhotoAlbum(call, result);
                    return;
                case "installApk":
                    String filePath = call.argument("filePath");
                    String appId = call.argument("appId");
                    Log.d("android plugin", "installApk " + filePath + " " + appId);
                    try {
                        this.installer.install(filePath, appId);
                        result.success("Success");
                    } catch (Throwable e) {
                        // Any Throwable from the installer becomes a Dart error whose code is the
                        // exception's simple class name.
                        result.error(e.getClass().getSimpleName(), e.getMessage(), null);
                    }
                    return;
                case "pushToNativePage":
                    if (call.hasArgument("pageUrl")) {
                        String pageUrl = call.argument("pageUrl");
                        if (TextUtils.isEmpty(pageUrl)) {
                            return;
                        }
                        // The page registry maps a URL to a callback that takes the context and
                        // the arguments. A URL that has no entry is skipped, but the call still
                        // answers "success".
                        Function2 callback = NativePage.Companion.getPageRegistry().get(pageUrl);
                        if (callback != null) {
                            Context context = mContext;
                            if (context == null) {
                                // Throws NullPointerException when no context was stored.
                                // Likewise, a registered page called without an "args" value
                                // throws below.
                                Intrinsics.throwNpe();
                            }

                            Object arguments = call.argument("args");
                            if (arguments == null) {
                                Intrinsics.throwNpe();
                            }

                            callback.invoke(context, arguments);
                        }
                        result.success("success");
                        return;
                    }
                    return;
                case "getMusicList":
                    Log.i(logTag, "getMusicList");
                    this.handleGetMusicList(call, result);
                    return;
                case "getMediaInfo":
                    String path = call.argument("mediaPath");
                    Boolean isVideo = call.argument("isVideo");
                    int w = 0;
                    int h = 0;
                    // Anything but an explicit false is read as a video
                    if (!Boolean.FALSE.equals(isVideo)) {
                        // Each metadata string is parsed with Integer.parseInt, so a missing key,
                        // such as video height on an audio file, throws NumberFormatException and
                        // no reply is sent. Width and height are reported as stored, not swapped
                        // for rotation: a portrait clip may return width 1920, height 1080 and
                        // rotation 90.
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                        try {
                            mmr.setDataSource(path);
                            h = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                            w = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                            int rotation = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                            int duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                            Map options = new HashMap();
                            options.put("height", h);
                            options.put("width", w);
                            options.put("rotation", rotation);
                            options.put("duration", duration);
                            result.success(options);
                        } finally {
                            try {
                                mmr.release();
                            } catch (IOException e) {
                            }
                        }
                    } else {
                        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                        // Decodes only the image header, so no pixels are allocated. An unreadable
                        // file leaves outWidth and outHeight at -1.
                        bitmapOptions.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, bitmapOptions);
                        Map options = new HashMap();
                        options.put("height", bitmapOptions.outHeight);
                        options.put("width", bitmapOptions.outWidth);
                        result.success(options);
                    }

                    return;
                case "flutterLog":
                    // The key is read exactly as "levle", so the Dart side must send that
                    // spelling.
                    String level = call.argument("levle");
                    String msg = call.argument("msg");
                    if (msg != null && level != null) {
                        this.writeLog(level, msg);
                    }

                    // Replies true even when the level or message is missing and nothing is
                    // logged.
                    result.success(true);
                    return;
                case "subscribeLive":
                    Log.i(logTag, "subscribeLive");
                    handleSubscribeLive(call, result);
                    return;
                case "deleteSubscribeLive":
                    Log.i(logTag, "subscribeLive");
                    this.handleDeleteSubscribeLive(call, result);
                    return;
                case "notifyCookieChanged":
                    return;
                case "notifyHostChanged":
                    return;
            }
        }

        result.notImplemented();
    }

    /**
     * Registers an existing video file with the external video collection by its absolute path. A
     * missing file is skipped, but the reply is still 1. A null videoPath makes the File
     * constructor throw NullPointerException.
     */
    private final void handleSaveToPhotoAlbum(MethodCall call, Result result) {
        String videoPath = call.argument("videoPath");
        Integer dimension = call.argument("videoWidth");
        int videoWidth = dimension != null ? dimension : 0;
        dimension = call.argument("videoHeight");
        int videoHeight = dimension != null ? dimension : 0;
        Number durationArgument = call.argument("duration");
        // Accepts any Number, so both Integer and Long durations from Dart work. An absent
        // duration becomes 0.
        long duration = (durationArgument != null ? durationArgument : Integer.valueOf(0)).longValue();
        String message = "videoPath:" + videoPath + "   videoWidth:" + videoWidth + "   videoHeight:" + videoHeight + " duration:" + duration;
        Log.i(logTag, message);
        File videoFile = new File(videoPath);
        if (videoFile.exists()) {
            ContentValues values = new ContentValues();
            long current = System.currentTimeMillis();
            values.put("title", videoFile.getName());
            values.put("_display_name", videoFile.getName());
            values.put("date_modified", current);
            values.put("date_added", current);
            values.put("_data", videoFile.getAbsolutePath());
            values.put("_size", videoFile.length());
            values.put("datetaken", current);
            // A zero duration is measured by preparing a MediaPlayer on the file. An IOException
            // leaves it at 0, so the duration column is then omitted below. The player is released
            // on every path.
            if (duration == 0L) {
                MediaPlayer player = new MediaPlayer();
                try {
                    player.setDataSource(videoPath);
                    player.prepare();
                    duration = (long) player.getDuration();
                } catch (IOException e) {
                } finally {
                    player.release();
                }
            }

            if (duration > 0L) {
                values.put("duration", duration);
            }

            // Width and height columns are written only on API 17 and above. They default to 0
            // when Dart sends no dimensions.
            if (Build.VERSION.SDK_INT > 16) {
                values.put("width", videoWidth);
                values.put("height", videoHeight);
            }

            // The MIME type is always video/mp4, whatever the file actually contains.
            values.put("mime_type", "video/mp4");
            Context context = mContext;
            if (context != null) {
                ContentResolver resolver = context.getContentResolver();
                if (resolver != null) {
                    resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                }
            }
        }

        // The reply is always 1, whether or not the insert ran or succeeded.
        result.success(1);
    }

    /**
     * Only a positive liveStartTime adds an event. In that case liveEndTime and previousMinutes
     * are required, and a missing one throws NullPointerException. The reply is the new event id
     * as a string ("-1" when CalendarHelper fails), or false when the start time is missing or not
     * positive.
     */
    public final void handleSubscribeLive(@NotNull MethodCall call, @NotNull Result result) {
        // Epoch milliseconds exceed 32 bits, so the Flutter standard codec delivers these values
        // as Long.
        Long startTime = (Long) call.argument("liveStartTime");
        Long endTime = (Long) call.argument("liveEndTime");
        String title = call.argument("liveTitle");
        String description = call.argument("liveDescription");
        Integer previousMinutes = call.argument("previousMinutes");
        if ((startTime != null ? startTime : 0L) > 0) {
            Context context = mContext;
            long startTimeMilliseconds = startTime;
            if (endTime == null) {
                Intrinsics.throwNpe();
            }

            long endTimeMilliseconds = endTime;
            if (previousMinutes == null) {
                Intrinsics.throwNpe();
            }

            long eventId = CalendarHelper.addEvent(context, title, description, startTimeMilliseconds, endTimeMilliseconds, previousMinutes.intValue());
            result.success(String.valueOf(eventId));
        } else {
            result.success(false);
        }

    }

    /**
     * Expects the string id that subscribeLive returned. A non-numeric string throws
     * NumberFormatException. Because deleteEvent reports nothing back, the reply is true even when
     * no event was removed.
     */
    private final void handleDeleteSubscribeLive(MethodCall call, Result result) {
        String eventId = call.argument("eventId");
        if (eventId != null) {
            CalendarHelper.deleteEvent(mContext, Long.parseLong(eventId));
            result.success(true);
        } else {
            result.success(false);
        }

    }

    /**
     * Replies before any loading happens. Each call starts a new thread, and that thread's result
     * arrives later through the event sink.
     */
    private final void handleGetMusicList(MethodCall call, Result result) {
        result.success(true);
        new Thread(new MusicListRunnable(this)).start();
    }

    /**
     * Maps the five level names onto Logger2. Any other level is dropped silently.
     */
    private final void writeLog(String level, String msg) {
        switch (level) {
            case "info":
                Logger2.info(logTag, msg);
                break;
            case "debug":
                Logger2.debug(logTag, msg);
                break;
            case "warn":
                Logger2.warn(logTag, msg);
                break;
            case "error":
                Logger2.error(logTag, msg);
                break;
            case "verbose":
                Logger2.verbose(logTag, msg);
        }

    }

    /**
     * Static accessors for the instance's installer. ActivityResultHandler uses getInstaller to
     * reach it.
     */
    public static final InstallApk getInstaller(MgcUtilPlugin plugin) {
        return plugin.installer;
    }

    public static final void setInstaller(MgcUtilPlugin plugin, InstallApk installer) {
        plugin.installer = installer;
    }

    @NotNull
    public final String getLogTag() {
        return this.logTag;
    }

    /**
     * Each plugin instance owns one InstallApk bound to the same registrar, and it logs under a
     * fixed tag.
     */
    public MgcUtilPlugin(@NotNull Registrar registrar) {
        this.installer = new InstallApk(registrar);
        this.logTag = "MAGIC_APP";
    }


    /**
     * Static facade over the shared context, event sink, handler and tag. Other classes in this
     * package go through it rather than through the fields directly.
     */
    public static final class PluginCompanion {
        @Nullable
        public final Context getContext() {
            return MgcUtilPlugin.mContext;
        }

        public final String getTag() {
            return TAG;
        }

        @Nullable
        public final EventChannel.EventSink getEventSink() {
            return MgcUtilPlugin.eventSink;
        }

        @NotNull
        public final Handler getHandler() {
            return MgcUtilPlugin.mHandler;
        }

        /**
         * The context is stored before the handler is attached, because the handlers read it. Both
         * channels share the registrar's messenger, and the event channel's name is the method
         * channel's name plus "/eventChannel".
         */
        @JvmStatic
        public final void registerWith(@NotNull Registrar registrar) {
            setContext(registrar.context());
            MethodChannel channel = new MethodChannel(registrar.messenger(), "com.galnetra.magic/flutter_mgc_util");
            MgcUtilPlugin magicUtil = new MgcUtilPlugin(registrar);
            channel.setMethodCallHandler(magicUtil);
            registrar.addActivityResultListener(new ActivityResultHandler(magicUtil, registrar));
            EventChannel eventChannel = new EventChannel(registrar.messenger(), "com.galnetra.magic/flutter_mgc_util/eventChannel");
            eventChannel.setStreamHandler(new EventStreamHandler());
        }

        public PluginCompanion() {
        }

        /**
         * The marker argument is ignored; this constructor just delegates to the no-argument one.
         */
        public PluginCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void setContext(@Nullable Context context) {
            MgcUtilPlugin.mContext = context;
        }

        public final void setEventSink(@Nullable EventChannel.EventSink eventSink) {
            MgcUtilPlugin.eventSink = eventSink;
        }
    }
}
