package io.flutter.plugins;

import app.util.MgcUtilPlugin;
import io.flutter.plugin.common.PluginRegistry;
import share.flutter.ShareFlutterPlugin;

/**
 * Registers the app's Flutter plugins.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(PluginRegistry registry) {
        if (alreadyRegisteredWith(registry)) {
            return;
        }
        MgcUtilPlugin.registerWith(registry.registrarFor("app.util.MgcUtilPlugin"));
        ShareFlutterPlugin.registerWith(registry.registrarFor("share.flutter.ShareFlutterPlugin"));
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
