package photomanager.task;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import photomanager.util.PhotoLog;

/**
 * Thumbnails of the images in the media store: channel "photomanager", method "getThumb"
 * {type: "file" (written to params.path) or "data" (JPEG bytes), id, width, height, scale, quality, params}.
 */
public class PhotoManagerPlugin implements MethodChannel.MethodCallHandler {
    /**
     * A single thread, so thumbnails are made one at a time, in the order the calls arrive.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Results are posted to the main looper, since channel replies are sent from the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;

    public PhotoManagerPlugin(Context context) {
        this.context = context;
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        new MethodChannel(registrar.messenger(), "photomanager").setMethodCallHandler(new PhotoManagerPlugin(registrar.context()));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (!"getThumb".equals(call.method)) {
            result.notImplemented();
            return;
        }
        // These unbox at once. A missing width, height, scale or quality throws here, before any
        // task is queued.
        int width = call.argument("width");
        int height = call.argument("height");
        int scale = call.argument("scale");
        int quality = call.argument("quality");
        executor.execute(new PhotoLoadTask(this, call.argument("type"), call.argument("params"),
                call.argument("id"), width, height, scale, quality, result));
    }

    /** Writes the thumbnail of image id to path and gives the path. */
    public static Object loadFile(PhotoManagerPlugin plugin, String id, String path, int width, int height, int scale, int quality) throws IOException {
        // The stream is closed even if thumb or compress throws. quality is the JPEG quality, 0 to
        // 100, as Bitmap.compress takes it.
        try (OutputStream out = new FileOutputStream(path)) {
            plugin.thumb(id, width, height, scale).compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return path;
    }

    /** The thumbnail of image id as JPEG bytes. */
    public static Object loadData(PhotoManagerPlugin plugin, String id, int width, int height, int scale, int quality) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        plugin.thumb(id, width, height, scale).compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    public static void notifyResult(PhotoManagerPlugin plugin, MethodChannel.Result result, Object object, boolean success, Exception error) {
        handler.post(new PhotoResultNotifier(plugin, success, result, error, object));
    }

    /**
     * The result is width*scale by height*scale pixels, so 100x80 at scale 2 gives 200x160. The
     * source's aspect ratio is not kept.
     */
    private Bitmap thumb(String id, int width, int height, int scale) throws IOException {
        PhotoLog.debug("thumb " + id);
        try (InputStream in = context.getContentResolver().openInputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id)))) {
            return Bitmap.createScaledBitmap(BitmapFactory.decodeStream(in), width * scale, height * scale, true);
        }
    }
}
