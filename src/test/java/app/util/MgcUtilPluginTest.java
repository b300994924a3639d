package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import com.galnetra.magic.app.DartSide;
import com.galnetra.magic.app.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class MgcUtilPluginTest {
    private static final String CHANNEL = "com.galnetra.magic/flutter_mgc_util";
    private MainActivity activity;
    private DartSide dart;
    private ContentResolver resolver;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new DartSide(activity);
        resolver = activity.getContentResolver();
    }

    /**
     * Arguments come in key, value pairs; an odd count throws, and a repeated key keeps its last
     * value.
     */
    private static Map<String, Object> args(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private File file(String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        // These three bytes are read back later through the file provider.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }

    /** A one-second 64x36 clip made with ffmpeg. */
    private File clip() throws Exception {
        File clip = new File(activity.getCacheDir(), "clip.mp4");
        // Needs ffmpeg on the PATH; 25 frames at 25 fps make 1 second, which the tests expect as a
        // duration of 1000 ms.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=s=64x36:r=25:d=1",
                "-pix_fmt", "yuv420p", clip.getPath()).inheritIO().start();
        // A non-zero exit code from ffmpeg fails the test here rather than later.
        assertEquals(0, ffmpeg.waitFor());
        return clip;
    }

    /** Puts a row in the media store as the phone's media scanner would. */
    private void scan(Uri uri, Object... keyValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < keyValues.length; i += 2) {
            // Every value is stored as a string, numbers included.
            values.put((String) keyValues[i], String.valueOf(keyValues[i + 1]));
        }
        resolver.insert(uri, values);
    }

    private static RoboCursor rows(List<String> columns, Object[][] results) {
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(columns);
        cursor.setResults(results);
        return cursor;
    }

    @Test
    public void saveToPhotoAlbumPutsTheVideoWithItsProbedDurationInTheMediaStore() throws Exception {
        File video = clip();
        assertEquals(1, dart.success(CHANNEL, "saveToPhotoAlbumWithPath", args("videoPath", video.getPath(), "videoWidth", 64, "videoHeight", 36)));
        try (Cursor row = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "duration", "height"}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(video.getAbsolutePath(), row.getString(0));
            // The duration is probed from the file: the 1-second clip gives 1000 ms.
            assertEquals(1000, row.getLong(1));
            assertEquals(36, row.getInt(2));
        }
    }

    @Test
    public void installApkAsksForUnknownSourcesThenResumesOnTheResult() throws Exception {
        File apk = file("update.apk");
        assertEquals("Success", dart.success(CHANNEL, "installApk", args("filePath", apk.getPath(), "appId", "com.jdznews.magic")));
        // Installing first asks for the unknown-sources setting, with request code 1234.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, asked.intent.getAction());
        assertEquals(1234, asked.requestCode);

        // Installs are allowed before the result comes back, so the resumed install goes ahead.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The provider authority is the appId followed by ".fileProvider", and the file sits under
        // its "cache" path.
        assertEquals("content://com.jdznews.magic.fileProvider/cache/update.apk", install.getData().toString());
        try (InputStream in = resolver.openInputStream(install.getData())) {
            assertArrayEquals(new byte[]{1, 2, 3}, in.readAllBytes());
        }

        // A missing file gives an error envelope rather than a success, with code
        // "FileNotFoundException".
        List<?> missing = (List<?>) dart.call(CHANNEL, "installApk", args("filePath", apk.getPath() + ".gone", "appId", "com.jdznews.magic"));
        assertEquals("FileNotFoundException", missing.get(0));
    }

    @Test
    public void pushToNativePageRunsTheRegisteredLauncher() {
        List<Object> opened = new ArrayList<>();
        // The launcher is a Kotlin function, so it returns Unit.INSTANCE.
        NativePage.Companion.registerPage("magic://test/page", (Context context, HashMap<String, Object> pageArgs) -> {
            opened.add(context);
            opened.add(pageArgs);
            return Unit.INSTANCE;
        });
        HashMap<String, Object> pageArgs = new HashMap<>(args("jobId", "42"));
        assertEquals("success", dart.success(CHANNEL, "pushToNativePage", args("pageUrl", "magic://test/page", "args", pageArgs)));
        // The launcher gets the application context, not the activity.
        assertSame(activity.getApplicationContext(), opened.get(0));
        assertEquals(pageArgs, opened.get(1));

        // An unknown page answers success and opens nothing; an empty one gets no answer.
        assertEquals("success", dart.success(CHANNEL, "pushToNativePage", args("pageUrl", "magic://nowhere", "args", pageArgs)));
        Object[] reply = {"none"};
        dart.send(CHANNEL, "pushToNativePage", args("pageUrl", "", "args", pageArgs), r -> reply[0] = r);
        assertEquals("none", reply[0]);
        // Each open adds two entries, so only the first call opened a page.
        assertEquals(2, opened.size());
    }

    @Test
    public void getMusicListSendsTheSongsOnTheEventChannel() {
        String events = CHANNEL + "/eventChannel";
        // Subscribe first; the list is sent only on the event channel.
        dart.success(events, "listen", null);
        Uri audio = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Only song.mp3 is expected back; the other rows differ from it by a short duration or
        // small size, an empty name, or is_music 0.
        scan(audio, "_display_name", "song.mp3", "artist", "Singer", "duration", 180000, "_data", "/music/song.mp3", "date_added", 1, "date_modified", 2, "_size", 4096, "is_music", 1);
        scan(audio, "_display_name", "beep.mp3", "artist", "Nobody", "duration", 1000, "_data", "/music/beep.mp3", "date_added", 1, "date_modified", 2, "_size", 10, "is_music", 1);
        scan(audio, "_display_name", "", "artist", "Nobody", "duration", 9000, "_data", "/music/noname.mp3", "date_added", 1, "date_modified", 2, "_size", 10, "is_music", 1);
        scan(audio, "_display_name", "ring.ogg", "artist", "Phone", "duration", 5000, "_data", "/ringtones/ring.ogg", "date_added", 1, "date_modified", 2, "_size", 10, "is_music", 0);
        assertEquals(true, dart.success(CHANNEL, "getMusicList", null));
        assertTrue(dart.waitFor(() -> !dart.events(events).isEmpty(), 5000));
        // The event value is one JSON string with the keys renamed and in this order.
        assertEquals("[{\"name\":\"song.mp3\",\"author\":\"Singer\",\"duration\":180000,\"localPath\":\"/music/song.mp3\","
                + "\"size\":4096,\"dateAdded\":1,\"dateModified\":2}]", dart.events(events).get(0));
    }

    @Test
    public void getMediaInfoReadsVideoAndImageSizes() throws Exception {
        // Videos also report rotation and duration, while images report only height and width.
        assertEquals(args("height", 36, "width", 64, "rotation", 0, "duration", 1000),
                dart.success(CHANNEL, "getMediaInfo", args("mediaPath", clip().getPath(), "isVideo", true)));

        File image = new File(activity.getCacheDir(), "a.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(args("height", 20, "width", 30), dart.success(CHANNEL, "getMediaInfo", args("mediaPath", image.getPath(), "isVideo", false)));
    }

    @Test
    public void flutterLogWritesTheDaysLogFile() throws Exception {
        // The key is spelled "levle" here, and the level "warn" is written as "w".
        assertEquals(true, dart.success(CHANNEL, "flutterLog", args("levle", "warn", "msg", "disk almost full")));
        File[] logs = new File(activity.getExternalFilesDir(null), "Log").listFiles();
        String line = new String(Files.readAllBytes(logs[0].toPath()));
        assertTrue(logs[0].getName().endsWith("_magic_log.txt"));
        // Each line ends with the level, the tag "MAGIC_APP" and the message, separated by four
        // spaces.
        assertTrue(line, line.endsWith("    w    MAGIC_APP    disk almost full\n"));
    }

    /** Rows of a calendar table, each as its columns' values. */
    private List<List<String>> calendar(String uri, String... columns) {
        List<List<String>> rows = new ArrayList<>();
        // Sorting by _id returns rows in insert order; every column is read as a string, so
        // numbers compare as text.
        try (Cursor cursor = resolver.query(Uri.parse(uri), columns, null, null, "_id")) {
            while (cursor.moveToNext()) {
                List<String> row = new ArrayList<>();
                for (int i = 0; i < columns.length; i++) {
                    row.add(cursor.getString(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    @Test
    public void subscribeLiveAddsCalendarEventsWithTheirRemindersAndDeletesThem() {
        // The answer is the new event id as a string.
        assertEquals("1", dart.success(CHANNEL, "subscribeLive", args("liveStartTime", 1_800_000_000_000L,
                "liveEndTime", 1_800_003_600_000L, "liveTitle", "Launch", "liveDescription", "live", "previousMinutes", 10)));
        assertEquals("2", dart.success(CHANNEL, "subscribeLive", args("liveStartTime", 1_800_100_000_000L,
                "liveEndTime", 1_800_103_600_000L, "liveTitle", "Encore", "liveDescription", "live", "previousMinutes", 5)));
        // Two subscriptions share a single calendar, created on the first one.
        assertEquals(Arrays.asList(Arrays.asList("1", "Magic", "LOCAL")), calendar(CalendarHelper.calendarsUri, "_id", "account_name", "account_type"));
        // dtend is liveEndTime unchanged: 1,800,000,000,000 + 3,600,000 ms, one hour after the
        // start.
        assertEquals(Arrays.asList(Arrays.asList("1", "1", "Launch", "1800003600000"), Arrays.asList("2", "1", "Encore", "1800103600000")),
                calendar(CalendarHelper.eventsUri, "_id", "calendar_id", "title", "dtend"));
        // Each reminder's minutes come from previousMinutes.
        assertEquals(Arrays.asList(Arrays.asList("1", "10"), Arrays.asList("2", "5")),
                calendar(CalendarHelper.remindersUri, "event_id", "minutes"));

        assertEquals(true, dart.success(CHANNEL, "deleteSubscribeLive", args("eventId", "1")));
        assertEquals(Arrays.asList(Arrays.asList("2", "Encore")), calendar(CalendarHelper.eventsUri, "_id", "title"));
        // Without liveStartTime nothing is added and the answer is false.
        assertEquals(false, dart.success(CHANNEL, "subscribeLive", args("liveTitle", "no start")));
    }

    @Test
    public void subscribeLiveAnswersMinusOneWhenTheCalendarRefusesTheEvent() {
        // This provider reports an existing calendar with _id 7 and returns null from every
        // insert, so adding the event fails.
        ShadowContentResolver.registerProviderInternal("com.android.calendar", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return rows(Arrays.asList("_id"), new Object[][]{{7}}); }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
        assertEquals("-1", dart.success(CHANNEL, "subscribeLive", args("liveStartTime", 1_800_000_000_000L,
                "liveEndTime", 1_800_003_600_000L, "liveTitle", "Launch", "liveDescription", "live", "previousMinutes", 10)));
    }
}
