package io.flutter.plugins;

import app.analytics.flutter.AnalyticsFlutterPlugin;
import io.flutter.plugin.common.PluginRegistry;

/**
 * Registers the app's Flutter plugins.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(PluginRegistry registry) {
        if (alreadyRegisteredWith(registry)) {
            return;
        }
        AnalyticsFlutterPlugin.registerWith(registry.registrarFor("app.analytics.flutter.AnalyticsFlutterPlugin"));
    }

    private static boolean alreadyRegisteredWith(PluginRegistry registry) {
        final String key = GeneratedPluginRegistrant.class.getCanonicalName();
        if (registry.hasPlugin(key)) {
            return true;
        }
        registry.registrarFor(key);
        return false;
    }
}
