package app.memory.render;

import com.galnetra.magic.MagicJni;

import io.flutter.plugin.common.MethodChannel;

/**
 * Runs a blocking native capture off the main thread; the timeout is passed straight to the native
 * call.
 */
public class CaptureTask implements Runnable {

    public final MagicPreviewPlugin plugin;

    public final String url;

    public final String outputPath;

    public final long timeout;

    public final MethodChannel.Result result;

    public CaptureTask(
            MagicPreviewPlugin plugin,
            String url,
            String outputPath,
            long timeout,
            MethodChannel.Result result) {
        this.plugin = plugin;
        this.url = url;
        this.outputPath = outputPath;
        this.timeout = timeout;
        this.result = result;
    }

    @Override
    public void run() {
        boolean result = MagicJni.captureSvgImage(url, outputPath, timeout);
        // Flutter results must be answered on the main thread, so the boolean is handed back
        // there.
        MagicPreviewPlugin.runOnMainThread(() -> this.result.success(result));
    }
}
