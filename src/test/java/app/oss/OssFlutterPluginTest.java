package app.oss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galnetra.magic.app.DartSide;
import com.galnetra.magic.app.MainActivity;
import com.galnetra.magic.app.StandServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;

import java.io.File;
import java.util.Collections;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Runs the Oss channel against the local stand servers, which hold the uploaded objects so the
 * stored bytes can be compared.
 */
@RunWith(RobolectricTestRunner.class)
public class OssFlutterPluginTest {
    private static final String OSS = "mix.galnetra.com/Oss";
    private MainActivity activity;
    private DartSide dart;

    @Before
    public void start() throws Exception {
        // init reads StandServers.ossEndPoint, so the servers must be up before any session is
        // opened.
        StandServers.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new DartSide(activity);
    }

    @After
    public void stop() throws Exception {
        StandServers.stop();
    }

    /** Opens a session on the store's bucket and listens to its events; returns the event channel. */
    private String init(String id, String bucket) {
        Map<String, Object> args = new HashMap<>();
        args.put("id", id);
        args.put("securityToken", "token");
        args.put("accessKeyId", "STS.key");
        args.put("accessKeySecret", "secret");
        args.put("expiration", "2030-01-01T00:00:00Z");
        args.put("endPoint", StandServers.ossEndPoint);
        args.put("uploadDir", "video/");
        args.put("bucketName", bucket);
        assertEquals(true, dart.success(OSS, "init", args));
        // Each session gets its own event channel named after its id; events reach it only after
        // "listen", so this subscribes before any upload starts.
        String events = "mix.galnetra.com/Oss/UploadEvents_" + id;
        dart.success(events, "listen", null);
        return events;
    }

    private Map<String, Object> upload(String id, String filePath, String fileId, String ossFileName) {
        Map<String, Object> args = new HashMap<>();
        args.put("id", id);
        args.put("filePath", filePath);
        args.put("fileId", fileId);
        args.put("ossFileName", ossFileName);
        return args;
    }

    private File file(int size) throws Exception {
        byte[] data = new byte[size];
        // Seeding with the size makes equal sizes give equal bytes, so the same 20,000,000-byte
        // file is rebuilt identically across the resume steps.
        new Random(size).nextBytes(data);
        // The name comes from the size, so two files of one size share a path and the second
        // overwrites the first.
        File file = new File(activity.getCacheDir(), size + ".mp4");
        Files.write(file.toPath(), data);
        return file;
    }

    /** Waits for the event that ends an upload and returns it. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> end(String events) {
        // Upload events are progress reports followed by one closing event, so the first
        // non-progress event ends the upload; this gives up after 60 seconds.
        assertTrue(dart.waitFor(() -> !dart.events(events).isEmpty()
                && !"onProgress".equals(last(events).get("event")), 60000));
        return last(events);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> last(String events) {
        List<Object> values = dart.events(events);
        return (Map<String, Object>) values.get(values.size() - 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void putUploadStoresTheFile() throws Exception {
        String events = init("s1", "magic");
        File file = file(100_000);
        assertNull(dart.success(OSS, "uploadVideo", upload("s1", file.getPath(), "f1", "a.mp4")));

        Map<String, Object> end = end(events);
        assertEquals("onUploadSuccess", end.get("event"));
        assertEquals("f1", end.get("fileId"));
        // The object key is uploadDir followed by ossFileName: "video/" + "a.mp4".
        assertArrayEquals(Files.readAllBytes(file.toPath()), StandServers.oss.object("magic", "video/a.mp4"));
        Map<String, Object> first = (Map<String, Object>) dart.events(events).get(0);
        List<Object> all = dart.events(events);
        // The event before last is the last progress report before onUploadSuccess, and it must
        // reach exactly 1.0.
        Map<String, Object> lastProgress = (Map<String, Object>) all.get(all.size() - 2);
        assertEquals("onProgress", first.get("event"));
        assertEquals("f1", first.get("fileId"));
        assertEquals(1.0, (Double) lastProgress.get("progress"), 0);
    }

    @Test
    public void resumableUploadSendsPartsAndStoresTheFile() throws Exception {
        String events = init("s2", "magic");
        File file = file(700_000);
        assertNull(dart.success(OSS, "resumeableUpload", upload("s2", file.getPath(), "f2", "b.mp4")));

        Map<String, Object> end = end(events);
        assertEquals("onUploadSuccess", end.get("event"));
        assertEquals("f2", end.get("fileId"));
        assertArrayEquals(Files.readAllBytes(file.toPath()), StandServers.oss.object("magic", "video/b.mp4"));
        // More than three events means several progress reports came before the end.
        assertTrue(dart.events(events).size() > 3);
    }

    @Test
    public void cancelEndsTheUploadAsCancelledAndItResumesLater() throws Exception {
        // The file is large enough that the upload is still running when the cancel arrives.
        File file = file(20_000_000);
        String events = init("s3", "magic");
        dart.success(OSS, "resumeableUpload", upload("s3", file.getPath(), "f3", "c.mp4"));
        // Waiting for the first event makes sure the upload has started before it is cancelled.
        assertTrue(dart.waitFor(() -> !dart.events(events).isEmpty(), 30000));
        assertNull(dart.success(OSS, "cancelWithFileId", new HashMap<>(Map.of("id", "s3"))));
        Map<String, Object> end = end(events);
        assertEquals("onUploadFail", end.get("event"));
        assertEquals(true, end.get("isCancelled"));

        // The failure dropped the session; a new one takes the upload up from its record.
        String again = init("s5", "magic");
        dart.success(OSS, "resumeableUpload", upload("s5", file.getPath(), "f5", "c.mp4"));
        assertTrue(dart.waitFor(() -> !dart.events(again).isEmpty(), 30000));
        assertNull(dart.success(OSS, "cancelAll", null));
        assertEquals(true, end(again).get("isCancelled"));
        // After two cancelled uploads nothing is stored yet.
        assertNull(StandServers.oss.object("magic", "video/c.mp4"));

        String last = init("s6", "magic");
        dart.success(OSS, "resumeableUpload", upload("s6", file.getPath(), "f6", "c.mp4"));
        assertEquals("onUploadSuccess", end(last).get("event"));
        assertArrayEquals(Files.readAllBytes(file.toPath()), StandServers.oss.object("magic", "video/c.mp4"));
    }

    @Test
    public void attachedThroughTheEngineItAnswersDart() {
        // The plugin is attached through an engine whose executor wraps a bare messenger, with no
        // activity involved.
        DartMessenger messenger = new DartMessenger();
        DartExecutor executor = new DartExecutor(messenger);
        new OssFlutterPlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(activity.getApplicationContext(), new FlutterEngine() {
            @Override
            public DartExecutor getDartExecutor() {
                return executor;
            }
        }));
        Object[] reply = {"none"};
        messenger.dispatch(OSS, new MethodCall("cancelWithFileId", new HashMap<>(Map.of("id", "s7"))), r -> reply[0] = r);
        // A one-element list holding null is a success reply with a null result.
        assertEquals(Collections.singletonList(null), reply[0]);
    }

    @Test
    public void uploadsWithoutIdOrFileOrRefusedByTheStoreFail() throws Exception {
        // "nobucket" does not exist in the stand store, so an upload that gets through is refused
        // there.
        String events = init("s4", "nobucket");
        File file = file(1000);
        // A null id or an empty path still answers null but starts nothing, so no event follows.
        assertNull(dart.success(OSS, "uploadVideo", upload(null, file.getPath(), "f4", "d.mp4")));
        assertNull(dart.success(OSS, "resumeableUpload", upload("s4", "", "f4", "d.mp4")));
        // The condition never holds, so this only runs the looper for 300 ms to let any stray
        // event arrive.
        dart.waitFor(() -> false, 300);
        assertTrue(dart.events(events).isEmpty());

        dart.success(OSS, "uploadVideo", upload("s4", file.getPath(), "f4", "d.mp4"));
        Map<String, Object> end = end(events);
        assertEquals("onUploadFail", end.get("event"));
        assertEquals("f4", end.get("fileId"));
        assertEquals(false, end.get("isCancelled"));
        // errMsg passes on the store's own error text.
        assertTrue(String.valueOf(end.get("errMsg")).contains("The specified bucket does not exist."));
    }
}
