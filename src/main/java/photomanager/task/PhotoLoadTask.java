/*
 * Loads one photo asset using the stored id, size, scale and quality, then hands the loaded
 * object, a success flag and any caught exception to PhotoManagerPlugin.notifyResult along with
 * the channel result to answer. The "file" type also reads a path from params, and the "data" type
 * does not.
 */
package photomanager.task;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class PhotoLoadTask implements Runnable {
    public final PhotoManagerPlugin plugin;
    public final String type;
    public final Map params;
    public final String id;
    public final int width;
    public final int height;
    public final int scale;
    public final int quality;
    public final MethodChannel.Result result;

    public PhotoLoadTask(PhotoManagerPlugin plugin, String type, Map params, String id, int width, int height,
                         int scale, int quality, MethodChannel.Result result) {
        this.plugin = plugin;
        this.type = type;
        this.params = params;
        this.id = id;
        this.width = width;
        this.height = height;
        this.scale = scale;
        this.quality = quality;
        this.result = result;
    }

    @Override
    public void run() {
        Object object = null;
        boolean pass = false;
        boolean notImplemented = false;
        Exception error = null;
        try {
            // A null type or params, or a path that is not a String, throws here; the catch
            // reports that as the error.
            if (type.equals("file")) {
                String path = (String) params.get("path");
                object = PhotoManagerPlugin.loadFile(plugin, id, path, width, height, scale, quality);
                pass = true;
            } else if (type.equals("data")) {
                object = PhotoManagerPlugin.loadData(plugin, id, width, height, scale, quality);
                pass = true;
            } else {
                notImplemented = true;
            }
        } catch (Exception e) {
            error = e;
        }

        // success is false both for an unknown type and for a load that threw, so only the error
        // argument tells these cases apart.
        boolean success = !notImplemented && pass;

        PhotoManagerPlugin.notifyResult(plugin, result, object, success, error);
    }
}
