package com.galnetra.magic.app;

import common.kit.app.AppInitializer;
import common.kit.app.task.TaskExecutor;
import common.kit.module.ModuleManager;

import com.galnetra.magic.push.AppPush;
import com.galnetra.magicvideortc.VideoApplicationAttach;

import kotlin.Metadata;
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

@Metadata(bv = {1, 0, 3}, d1 = {"\0\u001c\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0002\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\t\u001a\u00020\nH\u0016J\b\u0010\u000b\u001a\u00020\nH\u0016R\u001a\u0010\u0003\u001a\u00020\u0004X\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\b\u00a8\u0006\f"}, d2 = {"Lcom/galnetra/magic/app/MainApplication;", "Lio/flutter/app/FlutterApplication;", "()V", "attach", "Lcom/galnetra/magicvideortc/VideoApplicationAttach;", "getAttach", "()Lcom/galnetra/magicvideortc/VideoApplicationAttach;", "setAttach", "(Lcom/galnetra/magicvideortc/VideoApplicationAttach;)V", "onCreate", "", "onTerminate", "app_release"}, k = 1, mv = {1, 1, 15})
public final class MainApplication extends FlutterApplication {
    @NotNull
    public VideoApplicationAttach attach;

    @NotNull
    public final VideoApplicationAttach getAttach() {
        VideoApplicationAttach attach = this.attach;
        if (attach == null) {
            Intrinsics.throwUninitializedPropertyAccessException("attach");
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
                        if (SentryLevel.DEBUG != event.getLevel()) {
                            return event;
                        }
                        return null;
                    }
                });
            }
        });

        ModuleManager.Companion.getInstance().init(this);
        TaskExecutor.INSTANCE.execute(new Runnable() {
            @Override
            public final void run() {
                AppPush.INSTANCE.init(MainApplication.this);
            }
        });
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
