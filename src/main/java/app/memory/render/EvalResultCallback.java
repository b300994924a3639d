/*
 * Adapts a WebView ValueCallback to a Flutter method-channel result, replying with whatever string
 * the JavaScript evaluation yields.
 */
package app.memory.render;

import android.webkit.ValueCallback;

import io.flutter.plugin.common.MethodChannel;

public class EvalResultCallback implements ValueCallback<String> {

    public final MagicPreviewPlugin plugin;

    public final MethodChannel.Result result;

    public EvalResultCallback(MagicPreviewPlugin plugin, MethodChannel.Result result) {
        this.plugin = plugin;
        this.result = result;
    }

    @Override
    public void onReceiveValue(String value) {
        // SvgGenerator.evaluateJs passes null here when no WebView exists yet, so callers can
        // receive a null reply.
        result.success(value);
    }
}
