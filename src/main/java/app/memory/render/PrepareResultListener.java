/*
 * Answers a pending Flutter method call with true once SvgGenerator reports that initialization
 * has finished.
 */
package app.memory.render;

import io.flutter.plugin.common.MethodChannel;

public class PrepareResultListener implements SvgGenerator.InitFinishListener {
 

    public final MagicPreviewPlugin     plugin;
    public final MethodChannel.Result result;

    public PrepareResultListener(MagicPreviewPlugin plugin, MethodChannel.Result result) {
        this.plugin = plugin;
        this.result = result;
    }

    @Override
    public void onInitFinished() {
      // A Flutter Result takes only one reply, so this callback must fire at most once per call.
      result.success(true);
    }
}
