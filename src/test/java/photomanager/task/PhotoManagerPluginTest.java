package photomanager.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.galnetra.magic.app.DartSide;
import com.galnetra.magic.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PhotoManagerPluginTest {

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
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(activity.getContentResolver()).registerInputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7), new ByteArrayInputStream(png.toByteArray()));

        byte[] data = (byte[]) dart.success("photomanager", "getThumb", thumb("data", "7", null));
        assertTrue(data.length > 0);

        shadowOf(activity.getContentResolver()).registerInputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7), new ByteArrayInputStream(png.toByteArray()));
        File out = new File(activity.getCacheDir(), "thumb.jpg");
        Map<String, Object> params = new HashMap<>();
        params.put("path", out.getPath());
        assertTrue(out.getPath().equals(dart.success("photomanager", "getThumb", thumb("file", "7", params))));
        assertArrayEquals(data, Files.readAllBytes(out.toPath()));

        assertNull(dart.call("photomanager", "getThumb", thumb("data", "8", null)));
        assertNull(dart.call("photomanager", "getThumb", thumb("video", "7", null)));
    }
}
