/*
 * Static entry point that wires up event collection and then turns public track calls into events
 * queued on a shared dispatcher. initialize stores the config, builds the file sinks, the report
 * scheduler and the dispatcher, and hooks crash, activity, memory and network callbacks. It then
 * marks the state initialized and starts a Tracker. The track methods call checkInitialized, so
 * before initialization finishes they throw IllegalStateException; trackThrowable is the
 * exception, and logs the failure instead. Session, app, sign-in, pair, crash and immediate custom
 * events go through putPriority, while json, location, page and ordinary custom events go through
 * put; all of this state lives in static fields shared by the process.
 */
package analytics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.collection.ArrayMap;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Handler;

import app.location.LocationHelper;
import app.report.ReportScheduler;
import app.sink.SinkDispatcher;
import app.sink.SinkNotifies;
import app.utils.ActivityTracker;
import app.utils.LogUtil;
import app.utils.LooperUtil;
import app.utils.UniqueIdUtil;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class Analytics {
    /**
     * Delay before the task posted by requestLocation reads the last known location: 1000 ms.
     */
    public static final long LOCATION_DELAY_MS = 1000;

    public static final String TAG = "SHWAnalytics";

    /**
     * Values for initState: 0 before initialize, 10 while components are being built, 20 once
     * tracking is allowed; only 20 passes checkInitialized.
     */
    public static final int STATE_UNINITIALIZED = 0;

    public static final int STATE_INITIALIZING = 10;

    public static final int STATE_INITIALIZED = 20;

    /**
     * Set by initialize and read through getConfig, which falls back to DEFAULT_CONFIG while this
     * is null.
     */
    public static Config config;

    /**
     * A weak reference does not keep the Application reachable, so getApplication can return null.
     */
    public static WeakReference<Application> applicationRef;

    /**
     * Created in initialize and null until then, which is why every method that uses it checks the
     * state first.
     */
    public static SinkDispatcher eventSink;

    public static ActivityTracker.TrackerCallbacks lifecycleListener = new LifecycleCallbacks();

    public static ReportScheduler reportScheduler;

    public static ActivityTracker pageTracker = new ActivityTracker();

    /**
     * Built from an untouched builder, so it carries the Config field defaults.
     */
    public static final Config DEFAULT_CONFIG = new Config.ConfigBuilder().build();

    /**
     * Volatile so a state change made on one thread is seen by checkInitialized on other threads.
     */
    public static volatile int initState = STATE_UNINITIALIZED;


    /**
     * 用于初始化
     *
     * @param application 当前应用
     */
    public static void init(@NonNull Application application) {
        initialize(application, DEFAULT_CONFIG);
    }


    /**
     * 用于初始化
     *
     * @param application 当前应用
     * @param cfg         配置参数
     */
    public static void initialize(@NonNull Application application, @Nullable Config cfg) {
        // The config is replaced before the state check, so a second call after initialization
        // still swaps the config seen through getConfig even though no component is rebuilt.
        if (cfg != null) {
            config = cfg;
        } else {
            config = DEFAULT_CONFIG;
        }
        // Log output reads the config through Analytics::getConfig, so a later config swap takes effect
        // without re-registering.
        LogUtil.setLogProvider(Analytics::getConfig);
        if (initState != STATE_UNINITIALIZED) {
            LogUtil.warn(TAG, "SHWAnalytics has already been initialized, or in the progress.");
            return;
        }
        // Set before the components are built. Re-entrant or concurrent calls during construction
        // hit the warning instead of building twice, but tracking calls still throw until the
        // state is set to initialized below.
        initState = STATE_INITIALIZING;
        LogUtil.debug(TAG, "initializing SHWAnalytics ...");

        applicationRef = new WeakReference<>(application);

        // Guarded on its own: if the sinks already exist it logs and returns, keeping the first
        // set.
        SinkProtocols.create(application, Analytics::getConfig);

        reportScheduler = new ReportScheduler(application, Analytics::getConfig);

        eventSink = new SinkDispatcher(application, Analytics::getConfig);

        SinkNotifies.registerUpdateReceiver(application, new NetworkReceiver());

        // Reads getConfig, which already holds this call's config here; when crash reporting is
        // off no handler is installed at all.
        installCrashHandler();

        pageTracker.register(application, lifecycleListener);

        application.registerComponentCallbacks(new MemoryCallbacks());

        // The state becomes initialized before the Tracker starts, so any track call made from
        // start passes checkInitialized.
        initState = STATE_INITIALIZED;
        Tracker tracker = new Tracker(reportScheduler, eventSink);
        tracker.start(application);
    }


    /**
     * 获取应用
     *
     * @return 应用
     */
    @Nullable
    public static Application getApplication() {
        // Throws before initialization; after it, the result can still be null because the
        // reference is weak.
        checkInitialized();
        return applicationRef.get();
    }

    /**
     * 获取设备id
     *
     * @param context 上下文
     * @return 设备id
     */
    @WorkerThread
    public static String getDeviceId(@NonNull Context context) {
        // Has no state check, so it can be called before initialize.
        return UniqueIdUtil.get(context);
    }

    /**
     * 开始采集位置
     */
    public static void startLocationUpdates(Context context) {
        // Does not check the state itself; the check happens in trackLocation when the delayed
        // task runs.
        requestLocation(context);
    }

    /**
     * 保存键值对
     *
     * @param key   key
     * @param value value
     */
    public static void recordPair(@Nullable String key, @NonNull String value) {
        checkInitialized();
        // Queued on the priority path, the same path trackSignIn uses; only the factory method
        // differs.
        eventSink.putPriority(EventFactory.signOutEvent(key, value));
    }


    /**
     * 立即发送的键值对事件
     *
     * @param key   key
     * @param value value
     */
    public static void trackSignIn(@Nullable String key, @NonNull String value) {
        checkInitialized();
        eventSink.putPriority(EventFactory.signInEvent(key, value));
    }


    /**
     * track json格式的事件
     *
     * @param object json对象
     */
    public static void trackJson(JSONObject object) {
        checkInitialized();
        // Uses the normal put path, not putPriority.
        eventSink.put(EventFactory.jsonEvent(object));
    }


    /**
     * track地理位置信息
     *
     * @param location 地理位置信息
     */
    public static void trackLocation(@NonNull Location location) {
        checkInitialized();
        eventSink.put(EventFactory.locationEvent(location));
    }


    /**
     * 如果有已启动的Activity (应用在前台), 这个方法会返回 TRUE
     *
     * @return isInForeground
     */
    public static boolean isInForeground() {
        checkInitialized();
        // Answers from the activity tracker that initialize registered with the application.
        return pageTracker.hasStartedActivities();
    }

    public static Config getDefaultConfig() {
        return DEFAULT_CONFIG;
    }

    /**
     * 获取config
     *
     * @return config
     */
    public static Config getConfig() {
        // Never returns null: before initialize it yields DEFAULT_CONFIG, which is why it can be
        // handed out as a provider to components and logging.
        return config == null ? getDefaultConfig() : config;
    }

    public static String getHost() {
        // Before initialize this returns the fixed default host; afterwards Config.getHost applies
        // the same fallback for a null or blank host.
        return config == null ? "collector.example" : config.getHost();
    }

    public static void installCrashHandler() {
        if (!getConfig().isCrashReportEnabled()) {
            return;
        }
        // Captured before replacing it so the new handler can pass the crash on.
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler((Thread t, Throwable e) -> {
            // Records the crash first; before initialization trackThrowable logs the state error
            // instead of throwing, so the steps below still run.
            trackThrowable(e);
            try {
                // Waits 2000 ms on the crashing thread before delegating; an interrupt only
                // shortens the wait.
                Thread.sleep(2000);
            } catch (InterruptedException e1) {
                LogUtil.warn(TAG, "sleeping before crash is interrupted!");
            }
            // Without an earlier handler, the lambda just returns after recording and waiting.
            if (defaultUncaughtExceptionHandler != null) {
                defaultUncaughtExceptionHandler.uncaughtException(t, e);
            }
        });
    }

    /**
     * track运行时的异常
     *
     * @param throwable 运行时的异常
     */
    public static void trackThrowable(@NonNull Throwable throwable) {
        try {
            // Inside the try so a call before initialization, or any failure building or queuing
            // the event, is logged instead of thrown from the crash path.
            checkInitialized();
            Event e = EventFactory.exceptionEvent(throwable);
            eventSink.putPriority(e);
        } catch (Throwable throwable1) {
            LogUtil.error(TAG, "Unable to record throwable", throwable1);
        }
    }

    /**
     * 一般不需要
     * 约定使用到的自定义事件，同一类型的时间必须是一致，用于后台做性能统计使用。
     */
    public static void trackEvent(@NonNull String tag) {
        // -1 for count and duration is the value each overload here passes for a field it does not
        // set.
        trackPageWithParams(tag, null, -1, -1);
    }


    /**
     * 一般不需要使用
     */
    public static void trackSessionStart() {
        checkInitialized();
        eventSink.putPriority(EventFactory.processStart());
    }


    /**
     * 一般不需要使用
     */
    public static void trackSessionEnd() {
        checkInitialized();
        eventSink.putPriority(EventFactory.processStop());
    }


    public static void trackAppLaunch() {
        checkInitialized();
        eventSink.putPriority(EventFactory.appOpen());
    }


    public static void trackAppExit() {
        checkInitialized();
        eventSink.putPriority(EventFactory.appClose());
    }

    public static void trackWithParams(@NonNull String tag, @Nullable ArrayMap<String, String> kvMap) {
        trackPageWithParams(tag, kvMap, -1, -1);
    }


    /**
     * 约定使用到的自定义事件，同一类型的时间必须是一致，用于后台做性能统计使用。
     *
     * @param event 统计事件
     * @param count 数量
     */
    public static void trackWithParamsCount(@NonNull String event, @Nullable ArrayMap<String, String> params, int count) {
        trackPageWithParams(event, params, count, -1);
    }


    /**
     * 约定使用到的自定义事件，同一类型的时间必须是一致，用于后台做性能统计使用。
     *
     * @param event    统计事件
     * @param duration 事件的耗时毫秒
     */
    public static void trackWithParamsDuration(@NonNull String event, @Nullable ArrayMap<String, String> params, long duration) {
        trackPageWithParams(event, params, -1, duration);
    }


    /**
     * 同上
     *
     * @param event             event
     * @param isImmediateUpload 立即上传
     */
    public static void trackEventImmediate(@NonNull String event, @Nullable boolean isImmediateUpload) {
        trackWithParamsFull(event, null, -1, -1, isImmediateUpload);
    }


    public static void trackWithParamsSync(@NonNull String event, @Nullable ArrayMap<String, String> params, @Nullable boolean isImmediateUpload) {
        trackWithParamsFull(event, params, -1, -1, isImmediateUpload);
    }


    /**
     * track约定使用到的自定义事件
     *
     * @param event             event
     * @param params            参数
     * @param count             count
     * @param isImmediateUpload 立即上传
     */
    public static void trackWithParamsCountSync(@NonNull String event, @Nullable ArrayMap<String, String> params, int count, @Nullable boolean isImmediateUpload) {
        trackWithParamsFull(event, params, count, -1, isImmediateUpload);
    }


    public static void trackWithParamsDurationSync(@NonNull String event, @Nullable ArrayMap<String, String> params, long duration, @Nullable boolean isImmediateUpload) {
        trackWithParamsFull(event, params, -1, duration, isImmediateUpload);
    }


    public static void trackWithParamsFull(@NonNull String event, @Nullable ArrayMap<String, String> params, int count, long duration, @Nullable boolean isImmediateUpload) {
        checkInitialized();
        // customEvent may return null; then nothing is queued and no error is reported.
        Event event1 = EventFactory.customEvent(event, params, count, duration);
        if (event1 != null) {
            // true sends the event to putPriority and false to put; the other track methods fix
            // this choice themselves.
            if (isImmediateUpload) {
                eventSink.putPriority(event1);
            } else {
                eventSink.put(event1);
            }
        }
    }


    public static void trackPageWithParams(@NonNull String page, @Nullable ArrayMap<String, String> params, int count, long duration) {
        checkInitialized();

        //添加当前页面
        putIfValid(params, "curPage", ActivityTracker.activityStack.isEmpty() ? null : ActivityTracker.activityStack.peek());

        Event event = EventFactory.customEvent(page, params, count, duration);
        if (event != null) {
            eventSink.put(event);
        }

    }

    public static void putIfValid(ArrayMap<String, String> params, String key, String value) {
        // A null key, a null value or the literal "unknown" leaves params unchanged.
        if (params != null && key != null && value != null && !"unknown".equals(value)) {
            params.put(key, value);
        }
    }

    /**
     * 自定义注册Activity监听
     *
     * @param page     page
     * @param listener listener
     */
    public static void trackWithListener(@NonNull String page,
                                         @Nullable ActivityTracker.ActivityStartInfo listener) {
        checkInitialized();
        eventSink.put(EventFactory.pageEnter(page, listener));
    }


    /**
     * 自定义注册Activity监听
     *
     * @param page     page
     * @param callback 页面结束时被调用
     */
    public static void trackWithCallback(@NonNull String page,
                                         @Nullable ActivityTracker.ActivityDuration callback) {
        checkInitialized();
        eventSink.put(EventFactory.pageLeave(page, callback));
    }

    /**
     * 自定义注册Activity监听
     *
     * @param page     开始视图名称
     * @param key      结束视图名称
     * @param listener 自定义注册Activity监听
     */
    public static void trackKeyWithListener(@NonNull String page, String key,
                                            @Nullable ActivityTracker.ActivityStartInfo listener) {
        checkInitialized();
        eventSink.put(EventFactory.pageEnter(page, listener));
    }


    /**
     * 自定义注册Activity监听
     *
     * @param page     开始视图名称
     * @param key      结束视图名称
     * @param callback 自定义注册Activity监听
     */
    public static void trackKeyWithCallback(@NonNull String page, String key,
                                            @Nullable ActivityTracker.ActivityDuration callback) {
        checkInitialized();
        eventSink.put(EventFactory.pageLeave(page, callback));
    }


    public static void requestLocation(Context context) {
        LogUtil.debug(TAG, "side by side: geo-locations ...");
        // The Handler runs on the looper from LooperUtil.getOrPrepareLooper(true); the task runs
        // once, after LOCATION_DELAY_MS.
        Handler handler = new Handler(LooperUtil.getOrPrepareLooper(true));
        handler.postDelayed(() -> {
            LocationHelper locationHelper = LocationHelper.get();
            Location location = locationHelper.findLastKnownLocation(context);
            // Without a last known location nothing is tracked and no retry is scheduled.
            if (location != null) {
                trackLocation(location);
            }
        }, LOCATION_DELAY_MS);
    }


    public static void checkInitialized() {
        // Throws for any value other than 20, which initialize sets only after every component is
        // built and registered.
        if (initState != STATE_INITIALIZED) {
            throw new IllegalStateException("SHWAnalytics is not initialized yet");
        }
    }
}
