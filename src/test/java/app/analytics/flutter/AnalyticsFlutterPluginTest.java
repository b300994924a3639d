package app.analytics.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ListActivity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import analytics.Analytics;
import analytics.EventFactory;
import analytics.NetworkReceiver;
import analytics.SinkProtocols;
import app.location.LocationHelper;
import app.report.ReportScheduler;
import app.report.ReportState;
import app.server.api.ReportUploader;
import app.sink.FileSink;
import collector.AnalyticsCollector;

import com.galnetra.analytics.report.ReportJobService;
import com.galnetra.analytics.sink.SinkService;
import com.galnetra.magic.app.DartSide;
import com.galnetra.magic.app.MainActivity;
import com.galnetra.magic.app.StandServers;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsFlutterPluginTest {
    private static final String CHANNEL = "mix.galnetra.com/analytics";
    private DartSide dart;
    private AnalyticsCollector collector;

    @Before
    public void initThroughThePlugin() throws Exception {
        // the SDK starts once per process and keeps the collector it first reported to
        if (StandServers.collector == null) {
            StandServers.start();
        }
        collector = StandServers.collector;
        dart = new DartSide(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals("ok", dart.success(CHANNEL, "init", map("logServer", StandServers.logServer, "channel", "test", "umAppKey", "key")));
        // its start-up record goes first, then each test starts from a quiet SDK
        assertTrue(dart.waitFor(() -> has("_processStart") && uploadsDone(), 30000));
        // Clears the SDK's stored preferences, aes_key among them, so no test starts with a key
        // that another test set.
        prefs("zyanalytics").edit().clear().commit();
        // Reset before each test so that only a test which lowers the limit sees refusals.
        collector.limit = 1000;
    }

    @Test
    public void getUUIDAnswersTheDevicesAndroidId() {
        // The answer must be exactly 16 lowercase hex digits.
        assertTrue(((String) dart.success(CHANNEL, "getUUID", null)).matches("[0-9a-f]{16}"));
    }

    @Test
    public void eventsReachTheCollectorDecryptedAndTheirFilesGo() {
        // value 2 comes back as the record's count, which is checked below.
        assertEquals("ok", dart.success(CHANNEL, "recordEvent", map("key", "share",
                "properties", map("category", "video", "action", "share"), "value", 2, "isImmediateReport", true)));
        assertTrue(dart.waitFor(() -> has("share") && uploadsDone(), 30000));
        JSONObject share = record("share");
        assertEquals("video", share.optJSONObject("data").optJSONObject("params").optString("category"));
        assertEquals(2, share.optJSONObject("data").optInt("count"));

        // the SDK's uncaught-exception handler records the crash
        new Thread(() -> {
            throw new IllegalStateException("boom");
        }).start();
        assertTrue(dart.waitFor(() -> has("boom") && uploadsDone(), 30000));
        assertEquals("_exception", record("boom").optString("key"));

        // An empty key is refused with code -1 and this message. dart.call gives code, message and
        // details as a list.
        assertEquals(Arrays.asList("-1", "key must not empty", null), dart.call(CHANNEL, "recordEvent", map("key", "")));
    }

    @Test
    public void pageEventsAreWrittenOnAConnectivityChange() throws Exception {
        assertEquals("ok", dart.success(CHANNEL, "recordPageStart", map("pageName", "editor", "prePageName", "home", "uid", "u1")));
        assertEquals("ok", dart.success(CHANNEL, "recordPageStop", map("pageName", "editor", "duration", 1200, "uid", "u1")));
        Context app = Analytics.getApplication();
        // the SDK starts once per process, so its receiver is the one registered with the first test's application
        assertTrue(written("\"page\":\"editor\",\"prePage\":\"home\"", "\"duration\":1200"));
        List<String> started = new ArrayList<>();
        // Drains every service started on the app. The flush must have started SinkService among
        // them.
        for (Intent i; (i = shadowOf((Application) app).getNextStartedService()) != null; ) {
            started.add(i.getComponent().getClassName());
        }
        assertTrue(started.contains(SinkService.class.getName()));
    }

    @Test
    public void anInvalidKeyIsReplacedAndTheBatchGoesOn() throws Exception {
        File first = bullet("first");
        File second = bullet("second");
        // Puts in a key the collector treats as invalid, so the first file sent with it is
        // refused.
        prefs("zyanalytics").edit().putString("aes_key", "0123456789abcdef").commit();
        upload();
        // the file sent with the old key stays for the next upload; the next one goes with the new key
        assertEquals(Arrays.asList(true, false), Arrays.asList(second.exists(), first.exists()));
        // The stored key is now the one the collector handed out.
        assertEquals(collector.keys.values().iterator().next(), prefs("zyanalytics").getString("aes_key", null));
        upload();
        // The second upload delivers both records and empties the queue.
        assertTrue(has("first") && has("second") && !second.exists());
    }

    @Test
    public void aRateLimitStopsTheBatchAndTheNextUploads() throws Exception {
        // With used 0 and limit 1, one request gets through before the collector limits the rest.
        collector.used = 0;
        collector.limit = 1;
        File first = bullet("first");
        File second = bullet("second");
        upload();
        // One file went through; the other stayed when the limit stopped the batch.
        assertEquals(Arrays.asList(false, true), Arrays.asList(second.exists(), first.exists()));
        int requests = StandServers.collectorServer.getRequestCount();
        upload();
        // After a limit, the next upload sends no request at all.
        assertEquals(requests, StandServers.collectorServer.getRequestCount());
        assertTrue(first.exists());
        // Removed by hand, or the next test's setup would wait for the priority queue to empty.
        FileUtils.deleteQuietly(first);
    }

    @Test
    public void aGreenChannelRecordResentUnderANewKeyReportsSuccess() {
        // Even with an invalid key in place, the green-channel record must arrive and the call
        // must answer true.
        prefs("zyanalytics").edit().putString("aes_key", "0123456789abcdef").commit();
        assertTrue(new ReportUploader(Analytics.getApplication()).reportGreenChannel("{\"key\":\"green\"}"));
        assertTrue(has("green"));
    }

    @Test
    public void repeatedForegroundReportsKeepOneLoop() {
        ReportScheduler scheduler = Analytics.reportScheduler;
        for (int i = 0; i < 3; i++) {
            // Three posts of the same report must leave a single task in the queue.
            scheduler.postForegroundReport(60000L);
        }
        StringBuilder queue = new StringBuilder();
        scheduler.foregroundHandler.getLooper().dump(queue::append, "");
        // Cancelled after the dump so that the loop does not run on into later tests.
        scheduler.cancelForegroundReport();
        // Splitting gives one more piece than there are matches, so 2 pieces mean exactly one
        // queued task.
        assertEquals(2, queue.toString().split("ForegroundReportTask", -1).length);
    }

    @Test
    public void aFileTheCollectorRefusesIsCountedAndDroppedAtTheTenthFailure() throws Exception {
        // A line that is no record, so the collector refuses it on every upload.
        File bad = bullet(null);
        for (int i = 1; i <= 10; i++) {
            upload();
            dart.idle();
            // The file stays through nine failures and is gone after the tenth.
            assertEquals(i < 10, bad.exists());
        }
        // Its failure count goes with it.
        assertFalse(prefs("zyanalytics_fails").contains(bad.getName()));
    }

    @Test
    public void activitiesStartedAndStoppedBecomePageEvents() {
        Application app = RuntimeEnvironment.getApplication();
        // the SDK's tracker was registered with the first test's application: move it to this one's, as initialize does
        Analytics.pageTracker.unregister(Analytics.getApplication());
        Analytics.pageTracker.register(app, Analytics.lifecycleListener);
        ActivityController<Activity> home = Robolectric.buildActivity(Activity.class).setup();
        // ListActivity opens over the home Activity and stops, so its page event names Activity as
        // the previous page.
        Robolectric.buildActivity(ListActivity.class).setup().stop();
        home.stop();
        assertTrue(written("\"page\":\"ListActivity\",\"prePage\":\"Activity\"", "\"page\":\"ListActivity\",\"duration\":"));
        // the app's exit record waits for the scheduled job, which Robolectric doesn't run: send it as that job does
        assertTrue(dart.waitFor(() -> {
            upload();
            return has("_appClose") && uploadsDone();
        }, 10000));
    }

    @Test
    public void locationFixesBecomeLocationEvents() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // A GPS fix at latitude 31.5. fix always sets longitude 120.25.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 31.5));
        // as the SDK's start does: the last known fix a second later, then the passive updates
        Analytics.startLocationUpdates(app);
        assertTrue(written("\"latitude\":31.5,\"longitude\":120.25"));
        LocationHelper.get().requestPassiveUpdates(app);
        // A network fix that arrives only through the passive updates.
        shadowOf(manager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 32.5));
        assertTrue(written("\"latitude\":32.5,\"longitude\":120.25,\"accuracy\":0,\"provider\":\"network\""));
    }

    @Test
    public void theScheduledJobUploadsTheRecords() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Analytics.reportScheduler.reportNow(app);
        // reportNow must schedule ReportJobService under REPORT_JOB_ID.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(ReportScheduler.REPORT_JOB_ID);
        assertEquals(ReportJobService.class.getName(), job.getService().getClassName());
        // Waits until the queue is empty, so the record found below can only have come from the
        // job.
        assertTrue(dart.waitFor(AnalyticsFlutterPluginTest::uploadsDone, 30000));
        bullet("scheduled");
        ServiceController<ReportJobService> service = Robolectric.buildService(ReportJobService.class).create();
        // True means the work goes on after onStartJob returns and the job finishes later, which
        // the wait below checks.
        assertTrue(service.get().onStartJob(null));
        assertTrue(dart.waitFor(() -> has("scheduled") && shadowOf(service.get()).getIsJobFinished(), 30000));
    }

    /**
     * Takes key and value pairs in turn. An odd count throws ArrayIndexOutOfBoundsException.
     */
    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static SharedPreferences prefs(String name) {
        return Analytics.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** A bullet file of the priority sink holding one custom event with the given key (or a line that is no record). */
    private static File bullet(String key) throws Exception {
        SinkProtocols.Sink sink = SinkProtocols.getSink(SinkProtocols.SinkLevel.PRIORITIZED);
        File tmp = sink.newTmpFile();
        FileUtils.writeStringToFile(tmp, key == null ? "no record\u001f"
                : FileSink.serializeEvents(Arrays.asList(EventFactory.customEvent(key, null, 1, -1)).iterator()), StandardCharsets.UTF_8);
        // Turns the temp file into a bullet file that the uploader lists.
        sink.rotateTmp(tmp);
        Thread.sleep(2);
        List<File> files = (List<File>) sink.listBulletFiles();
        return files.get(0);
    }

    private static void upload() {
        new ReportUploader(Analytics.getApplication()).uploadAll(false);
    }

    private static boolean uploadsDone() {
        // Done only when the upload state is finished and no priority file is waiting.
        return ReportState.getInstance().getState() == ReportState.UploadState.UPLOAD_FINISHED
                && SinkProtocols.getSink(SinkProtocols.SinkLevel.PRIORITIZED).listBulletFiles().isEmpty();
    }

    private static Location fix(String provider, double latitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(120.25);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** Whether the normal sink's files come to hold each text, the buffer being flushed as on a connectivity change. */
    private boolean written(String... texts) {
        File dir = SinkProtocols.getSink(SinkProtocols.SinkLevel.NORMAL).getDirectory();
        return dart.waitFor(() -> {
            // Sends a connectivity change on each poll, which flushes the buffered records to the
            // normal sink's files.
            new NetworkReceiver().onReceive(Analytics.getApplication(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Every text must appear somewhere in the files joined together.
            return Arrays.stream(texts).allMatch(text(dir)::contains);
        }, 10000);
    }

    private boolean has(String text) {
        return record(text) != null;
    }

    private JSONObject record(String text) {
        for (String record : collector.records) {
            // Matches the text only as a quoted JSON string, so "boom" does not match inside a
            // longer word.
            if (record.contains("\"" + text + "\"")) {
                try {
                    return new JSONObject(record);
                } catch (Exception e) {
                    // A matching line that isn't JSON fails the test rather than being skipped.
                    throw new AssertionError(e);
                }
            }
        }
        return null;
    }

    private static String text(File dir) {
        StringBuilder text = new StringBuilder();
        // The files are joined in listing order, with nothing between them.
        for (File file : dir.listFiles()) {
            try {
                text.append(FileUtils.readFileToString(file, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        return text.toString();
    }
}
