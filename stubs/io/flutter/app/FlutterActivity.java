// Stand-in for the Flutter v1 embedding's FlutterActivity: shows the FlutterView and is the registry that
// hands each plugin its Registrar.
package io.flutter.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.FlutterNativeView;
import io.flutter.view.FlutterView;
import io.flutter.view.TextureRegistry;

public class FlutterActivity extends Activity implements PluginRegistry {
    private final Set<String> pluginKeys = new HashSet<>();
    private final List<ActivityResultListener> activityResultListeners = new ArrayList<>();
    private final List<ViewDestroyListener> viewDestroyListeners = new ArrayList<>();
    private FlutterView flutterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterView = new FlutterView(this, new FlutterNativeView());
        setContentView(flutterView);
    }

    public FlutterView getFlutterView() {
        return flutterView;
    }

    @Override
    public boolean hasPlugin(String pluginKey) {
        return pluginKeys.contains(pluginKey);
    }

    @Override
    public Registrar registrarFor(String pluginKey) {
        if (!pluginKeys.add(pluginKey)) {
            throw new IllegalStateException("Plugin key " + pluginKey + " is already in use");
        }
        return new Registrar() {
            @Override
            public Activity activity() {
                return FlutterActivity.this;
            }

            @Override
            public Context context() {
                return getApplicationContext();
            }

            @Override
            public BinaryMessenger messenger() {
                return flutterView;
            }

            @Override
            public TextureRegistry textures() {
                return flutterView;
            }

            @Override
            public Registrar addActivityResultListener(ActivityResultListener listener) {
                activityResultListeners.add(listener);
                return this;
            }

            @Override
            public Registrar addViewDestroyListener(ViewDestroyListener listener) {
                viewDestroyListeners.add(listener);
                return this;
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityResultListener listener : activityResultListeners) {
            if (listener.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Listener results are ignored here; Flutter's v1 activity detaches the view if any
        // listener returns true and destroys it otherwise.
        for (ViewDestroyListener listener : viewDestroyListeners) {
            listener.onViewDestroy(flutterView.getFlutterNativeView());
        }
        super.onDestroy();
    }
}
