package io.flutter.plugins;

import app.analytics.flutter.AnalyticsFlutterPlugin;
import app.util.MgcUtilPlugin;
import app.window.color.ActivityHolder;
import app.oss.OssFlutterPlugin;
import app.memory.render.MagicPreviewPlugin;
import io.flutter.plugin.common.PluginRegistry;
import photomanager.task.PhotoManagerPlugin;
import share.flutter.ShareFlutterPlugin;

/**
 * Registers the app's Flutter plugins.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(PluginRegistry registry) {
        // A second call with the same registry returns here, so each plugin registers only once
        // per registry.
        if (alreadyRegisteredWith(registry)) {
            return;
        }
        AnalyticsFlutterPlugin.registerWith(registry.registrarFor("app.analytics.flutter.AnalyticsFlutterPlugin"));
        MgcUtilPlugin.registerWith(registry.registrarFor("app.util.MgcUtilPlugin"));
        ShareFlutterPlugin.registerWith(registry.registrarFor("share.flutter.ShareFlutterPlugin"));
        ActivityHolder.registerWith(registry.registrarFor("app.window.color.ActivityHolder"));
        PhotoManagerPlugin.registerWith(registry.registrarFor("photomanager.task.PhotoManagerPlugin"));
        OssFlutterPlugin.registerWith(registry.registrarFor("app.oss.OssFlutterPlugin"));
        MagicPreviewPlugin.registerWith(registry.registrarFor("app.memory.render.MagicPreviewPlugin"));
    }

    /**
     * This class's own name serves as a marker plugin. The first call claims it and answers false;
     * later calls find it and answer true.
     */
    private static boolean alreadyRegisteredWith(PluginRegistry registry) {
        final String key = GeneratedPluginRegistrant.class.getCanonicalName();
        if (registry.hasPlugin(key)) {
            return true;
        }
        registry.registrarFor(key);
        return false;
    }
}
