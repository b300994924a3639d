/*
 * Wraps one native SVG capture request as a Runnable and delivers the boolean returned by the
 * native call to a Flutter method-channel result.
 */
package app.memory.render;

import com.galnetra.magic.MagicJni;

import io.flutter.plugin.common.MethodChannel;

/**
 * Runs a blocking native capture off the main thread; the seek time is passed straight to the native
 * call.
 */
public class CaptureTask implements Runnable {

    public final MagicPreviewPlugin plugin;

    public final String svgString;

    public final String outputPath;

    public final long seekTime;

    public final MethodChannel.Result result;

    public CaptureTask(
            MagicPreviewPlugin plugin,
            String svgString,
            String outputPath,
            long seekTime,
            MethodChannel.Result result) {
        this.plugin = plugin;
        this.svgString = svgString;
        this.outputPath = outputPath;
        this.seekTime = seekTime;
        this.result = result;
    }

    @Override
    public void run() {
        boolean result = MagicJni.captureSvgImage(svgString, outputPath, seekTime);
        // The reply is posted to the main thread, where Flutter expects channel results; the local
        // boolean shadows the field, which is why the reply goes through this.result.
        MagicPreviewPlugin.runOnMainThread(() -> this.result.success(result));
    }
}
