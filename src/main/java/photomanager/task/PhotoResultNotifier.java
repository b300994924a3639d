/*
 * Answers a Flutter MethodChannel result from a stored outcome: not implemented, an error, or
 * success carrying the object.
 */
package photomanager.task;

import io.flutter.plugin.common.MethodChannel;

public class PhotoResultNotifier implements Runnable {
    public final PhotoManagerPlugin plugin;
    public final boolean success;
    public final MethodChannel.Result result;
    public final Exception exception;
    public final Object object;

    public PhotoResultNotifier(PhotoManagerPlugin plugin, boolean success, MethodChannel.Result result, Exception exception, Object object) {
        this.plugin = plugin;
        this.success = success;
        this.result = result;
        this.exception = exception;
        this.object = object;
    }

    @Override
    public void run() {
        // An unsuccessful run without an exception (an unknown type) answers notImplemented.
        if (!success && exception == null) {
            result.notImplemented();
        } else if (exception != null) {
            exception.printStackTrace();
            result.error("exception", exception.getMessage(), null);
        } else {
            result.success(object);
        }
    }
}
