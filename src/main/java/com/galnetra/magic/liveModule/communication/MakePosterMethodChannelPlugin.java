/*
 * Provides a native-to-Flutter method channel named "com.galnetra.magic.app/nativeCallFlutter".
 * Companion.registerWith() creates the channel on a FlutterView once per registry and stores the
 * plugin in the static mMakePosterMethodChannelPlugin. getInstance() returns that static plugin
 * and is null until registration has run. Native code then sends calls to Flutter through the
 * invokeMethod overloads, optionally with a Result that receives the reply.
 */
package com.galnetra.magic.liveModule.communication;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import io.flutter.view.FlutterView;

import java.util.HashMap;

public final class MakePosterMethodChannelPlugin implements MethodChannel.MethodCallHandler {
    public static final Companion Companion = new Companion();
    public static MakePosterMethodChannelPlugin mMakePosterMethodChannelPlugin = null;
    public MethodChannel mChannel;

    public MakePosterMethodChannelPlugin(MethodChannel channel) {
        this.mChannel = channel;
    }

    /**
     * Call with no reply; the overloads below take a Result that receives Flutter's answer. Each
     * overload does nothing when the channel is null.
     */
    public final void invokeMethod(@NotNull String methodName, @NotNull Object obj) {
        MethodChannel channel = this.mChannel;
        if (channel != null) {
            channel.invokeMethod(methodName, obj);
        }
    }

    /**
     * Incoming calls from Flutter are not answered.
     */
    @Override
    public void onMethodCall(@NotNull MethodCall call, @NotNull MethodChannel.Result result) {
    }

    public final void invokeMethod(@NotNull String methodName, @NotNull HashMap<String, Object> params, @NotNull MethodChannel.Result result) {
        MethodChannel channel = this.mChannel;
        if (channel != null) {
            channel.invokeMethod(methodName, params, result);
        }
    }

    public final void invokeMethod(@NotNull String methodName, @NotNull Object obj, @NotNull MethodChannel.Result result) {
        MethodChannel channel = this.mChannel;
        if (channel != null) {
            channel.invokeMethod(methodName, obj, result);
        }
    }

    /**
     * Holder for the static-style entry points, reached through
     * MakePosterMethodChannelPlugin.Companion.
     */
    public static final class Companion {
        public Companion() {
        }

        /**
         * Checks by the channel name, the key registerWith registers under.
         */
        private final boolean isAlreadyRegisteredWith(PluginRegistry registry) {
            return registry.hasPlugin("com.galnetra.magic.app/nativeCallFlutter");
        }

        @Nullable
        public final MakePosterMethodChannelPlugin getInstance() {
            return MakePosterMethodChannelPlugin.mMakePosterMethodChannelPlugin;
        }

        /**
         * registrarFor records the channel name in the registry, so a later call finds it through
         * isAlreadyRegisteredWith and keeps the existing plugin and channel instead of replacing
         * them.
         */
        public final void registerWith(@NotNull PluginRegistry registry, @NotNull FlutterView buildContext) {
            if (!isAlreadyRegisteredWith(registry)) {
                registry.registrarFor("com.galnetra.magic.app/nativeCallFlutter");
                MethodChannel channel = new MethodChannel(buildContext, "com.galnetra.magic.app/nativeCallFlutter");
                MakePosterMethodChannelPlugin.mMakePosterMethodChannelPlugin = new MakePosterMethodChannelPlugin(channel);
                channel.setMethodCallHandler(MakePosterMethodChannelPlugin.mMakePosterMethodChannelPlugin);
            }
        }
    }
}
