// Stand-in for the Flutter v1 embedding's PluginRegistry.
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.flutter.view.FlutterNativeView;
import io.flutter.view.TextureRegistry;

public interface PluginRegistry {
    Registrar registrarFor(String pluginKey);

    boolean hasPlugin(String pluginKey);

    /**
     * Flutter's Registrar also has permission and new-intent listeners.
     */
    interface Registrar {
        Activity activity();

        Context context();

        BinaryMessenger messenger();

        TextureRegistry textures();

        Registrar addActivityResultListener(ActivityResultListener listener);

        Registrar addViewDestroyListener(ViewDestroyListener listener);
    }

    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }

    interface ViewDestroyListener {
        boolean onViewDestroy(FlutterNativeView view);
    }
}
