/*
 * Tears the plugin down when the Flutter view is destroyed, then returns false so the plugin does
 * not adopt the native view.
 */
package app.memory.render;

import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.FlutterNativeView;

public final class PluginDestroyListener implements PluginRegistry.ViewDestroyListener {

    public final MagicPreviewPlugin plugin;

    public PluginDestroyListener(MagicPreviewPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onViewDestroy(FlutterNativeView view) {
        MagicPreviewPlugin.destroy(plugin);
        return false;
    }
}
