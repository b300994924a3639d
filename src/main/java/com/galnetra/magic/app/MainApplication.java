/*
 * Acts as the Flutter application entry point, and on creation initializes services in a fixed
 * order. It runs the app initializer, then Sentry with a filter that drops DEBUG-level events,
 * then the module manager. Push setup goes to TaskExecutor, and a VideoApplicationAttach is built
 * last. The attach object receives the forwarded onCreate and onTerminate calls, and getAttach
 * throws UninitializedPropertyAccessException if it is read before onCreate assigns it.
 */
package com.galnetra.magic.app;

import common.kit.app.AppInitializer;
import common.kit.app.task.TaskExecutor;
import common.kit.module.ModuleManager;

import com.galnetra.magic.push.AppPush;
import com.galnetra.magicvideortc.VideoApplicationAttach;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import io.flutter.app.FlutterApplication;
import io.sentry.android.core.SentryAndroid;
import io.sentry.android.core.SentryAndroidOptions;
import io.sentry.core.Sentry;
import io.sentry.core.SentryEvent;
import io.sentry.core.SentryLevel;
import io.sentry.core.SentryOptions;

public final class MainApplication extends FlutterApplication {
    @NotNull
    public VideoApplicationAttach attach;

    @NotNull
    public final VideoApplicationAttach getAttach() {
        VideoApplicationAttach attach = this.attach;
        if (attach == null) {
            Intrinsics.throwUninitializedPropertyAccessException("attach");
            // Unreachable, because the Intrinsics call always throws; it only ends the branch for
            // the compiler.
            throw null;
        }
        return attach;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.Companion.init(this);


        SentryAndroid.init(this, new Sentry.OptionsConfiguration<SentryAndroidOptions>() {
            @Override
            public final void configure(@NotNull SentryAndroidOptions options) {
                Intrinsics.checkParameterIsNotNull(options, "options");
                options.setBeforeSend(new SentryOptions.BeforeSendCallback() {
                    @Override
                    @Nullable
                    public final SentryEvent execute(@NotNull SentryEvent event, @Nullable Object it) {
                        Intrinsics.checkParameterIsNotNull(event, "event");
                        // Returning null discards the event, so only DEBUG events are dropped and
                        // every other level is sent unchanged.
                        if (SentryLevel.DEBUG != event.getLevel()) {
                            return event;
                        }
                        return null;
                    }
                });
            }
        });

        ModuleManager.Companion.getInstance().init(this);
        // Push initialization is handed to TaskExecutor instead of running inline in onCreate.
        TaskExecutor.INSTANCE.execute(new Runnable() {
            @Override
            public final void run() {
                AppPush.INSTANCE.init(MainApplication.this);
            }
        });
        // Created after the other services are initialized, then its onCreate runs at once.
        this.attach = new VideoApplicationAttach(this);
        VideoApplicationAttach attach = this.attach;
        if (attach != null) {
            attach.onCreate();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("attach");
            throw null;
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        VideoApplicationAttach attach = this.attach;
        if (attach != null) {
            // If onCreate never assigned attach, termination throws instead of skipping this call.
            attach.onTerminate();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("attach");
            throw null;
        }
    }

    public final void setAttach(@NotNull VideoApplicationAttach attach) {
        Intrinsics.checkParameterIsNotNull(attach, "<set-?>");
        this.attach = attach;
    }
}
