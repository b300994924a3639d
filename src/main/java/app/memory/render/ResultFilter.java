package app.memory.render;

import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.FlutterNativeView;

public final class ResultFilter implements PluginRegistry.ViewDestroyListener {

    public final MagicPreviewPlugin plugin;

    public ResultFilter(MagicPreviewPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onViewDestroy(FlutterNativeView result) {
        MagicPreviewPlugin.destroy(plugin);
        return false;
    }
}
