package photomanager.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.galnetra.magic.app.DartSide;
import com.galnetra.magic.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PhotoManagerPluginTest {

    /**
     * The image is 64×32. The thumbnail asked for is 20×10 at scale 2 and quality 80.
     */
    private static Map<String, Object> thumb(String type, String id, Map<String, Object> params) {
        Map<String, Object> args = new HashMap<>();
        args.put("type", type);
        args.put("id", id);
        args.put("width", 20);
        args.put("height", 10);
        args.put("scale", 2);
        args.put("quality", 80);
        args.put("params", params);
        return args;
    }

    @Test
    public void thumbnailsAsDataAndFileAndUnknownImage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartSide dart = new DartSide(activity);
        File png = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream file = new FileOutputStream(png)) {
            Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        // the phone's media scanner puts the image in the media store
        ContentValues row = new ContentValues();
        // Only the file path is set, and the row's id becomes the asset id.
        row.put("_data", png.getPath());
        String id = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row).getLastPathSegment();

        byte[] data = (byte[]) dart.success("photomanager", "getThumb", thumb("data", id, null));
        assertTrue(data.length > 0);

        File out = new File(activity.getCacheDir(), "thumb.jpg");
        Map<String, Object> params = new HashMap<>();
        params.put("path", out.getPath());
        // "file" writes to params.path and answers that path, with the same bytes as "data".
        assertTrue(out.getPath().equals(dart.success("photomanager", "getThumb", thumb("file", id, params))));
        assertArrayEquals(data, Files.readAllBytes(out.toPath()));

        // Appending "0" gives an id with no row, for example "1" becomes "10". The reply is an
        // error whose code is "exception".
        assertEquals("exception", ((List<?>) dart.call("photomanager", "getThumb", thumb("data", id + "0", null))).get(0));
        // A type other than "data" or "file" answers null.
        assertNull(dart.call("photomanager", "getThumb", thumb("video", id, null)));
    }
}
