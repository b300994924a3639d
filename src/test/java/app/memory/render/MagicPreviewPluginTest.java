package app.memory.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.galnetra.magic.app.DartSide;
import com.galnetra.magic.app.MainActivity;
import com.galnetra.magic.view.MFilter;

import android.webkit.WebView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class MagicPreviewPluginTest {
    static final String CHANNEL = "mix.galnetra.com/videoPlayer";

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    DartSide dart;
    String clip;

    @Before
    public void setUp() throws Exception {
        dart = new DartSide(Robolectric.buildActivity(MainActivity.class).setup().get());
        clip = new File(dir.getRoot(), "clip.mp4").getPath();
        // Makes a 2-second 64x36 clip at 25 fps with a sine tone, so the size, duration and fps
        // checked below are known. -shortest ends the file with the shorter stream. ffmpeg must be
        // on the PATH.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=s=64x36:r=25:d=2",
                "-f", "lavfi", "-i", "sine=d=2", "-pix_fmt", "yuv420p", "-shortest", clip).inheritIO().start();
        // Any ffmpeg failure stops the test here.
        assertEquals(0, ffmpeg.waitFor());
    }

    static Map<String, Object> args(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    /** A window of one clip (or a colour shown for showMs when showMs > 0). */
    static String window(String media, int width, int height, long showMs) {
        // With showMs > 0, media is a colour shown for that many ms; otherwise it is a video path.
        String view = showMs > 0 ? "{\"type\":\"COLOR\",\"bgColor\":\"" + media + "\",\"showDuration\":" + showMs + "}"
                : "{\"type\":\"VIDEO\",\"mediaUrl\":\"" + media + "\"}";
        return "{\"config\":{\"fps\":25,\"width\":" + width + ",\"height\":" + height + "},"
                + "\"video\":{\"type\":\"GROUP\",\"views\":[" + view + "]},\"audios\":[]}";
    }

    Object event(String channel, int index) {
        assertTrue(channel, dart.waitFor(() -> dart.events(channel).size() > index, 20000));
        return dart.events(channel).get(index);
    }

    @Test
    public void mediaFactsOfAClip() {
        Map<?, ?> info = (Map<?, ?>) dart.success(CHANNEL, "getMediaInfo", args("mediaPath", clip));
        // 64x36, 2000 ms and 25 fps all come from the ffmpeg clip.
        assertEquals(args("width", 64, "height", 36, "duration", 2000L, "rotation", 0, "alpha", false, "fps", 25), info);
        assertEquals(2000L, dart.success(CHANNEL, "getMediaDuration", args("mediaUrl", clip)));

        // Volumes asked for before anyone listens are dropped.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) PluginExecutors.mThreadPool;
        // Counts completed pool tasks, since a dropped result sends no event to wait on.
        long done = pool.getCompletedTaskCount();
        assertEquals(true, dart.success(CHANNEL, "getAudioVolumes", args("audioPath", clip)));
        assertTrue(dart.waitFor(() -> pool.getCompletedTaskCount() > done, 20000));

        dart.success(CHANNEL + "/audioVolumesEvent", "listen", null);
        assertEquals(true, dart.success(CHANNEL, "getAudioVolumes", args("audioPath", clip)));
        double[] volumes = (double[]) event(CHANNEL + "/audioVolumesEvent", 0);
        // 20 volumes over the clip. Index 5 above 0.05 shows the tone was measured.
        assertEquals(20, volumes.length);
        assertTrue(volumes[5] > 0.05);
        // A missing file answers false.
        assertEquals(false, dart.success(CHANNEL, "getAudioVolumes", args("audioPath", clip + ".missing")));
    }

    @Test
    public void extractsTheCutOfTheAudio() {
        String audio = new File(dir.getRoot(), "cut.m4a").getPath();
        // Before anyone listens: the outcome (a failure, at once) is dropped.
        dart.success(CHANNEL, "startExtractAudioWithId", args("videoPath", clip + ".missing", "outputAudioPath", audio,
                "cutStartTime", 0, "cutEndTime", 0, "identifier", 6));
        // Waits a second so the failure has come and gone before listening starts.
        dart.waitFor(() -> false, 1000);
        dart.success(CHANNEL + "/audioExtractEvent", "listen", null);
        dart.success(CHANNEL, "startExtractAudioWithId", args("videoPath", clip, "outputAudioPath", audio,
                "cutStartTime", 500, "cutEndTime", 1500, "identifier", 7));
        // Only identifier 7 arrives, so 6 was dropped. The identifier comes back as a Long.
        assertEquals(args("event", "audioExtract", "message", "success", "identifier", 7L), event(CHANNEL + "/audioExtractEvent", 0));
        long duration = (Long) dart.success(CHANNEL, "getMediaDuration", args("mediaUrl", audio));
        // A cut from 500 to 1500 ms gives about 1000 ms, within 100 ms.
        assertTrue(duration + " ms", Math.abs(duration - 1000) < 100);
    }

    /** Listens to a new combine's events; its id. */
    long combine(String window, String out) {
        long id = (Long) dart.success(CHANNEL, "combineCreate", args("window", window, "combinePath", out));
        dart.success(CHANNEL + "/combineEvents" + id, "listen", null);
        return id;
    }

    static Object eventName(Object event) {
        return ((Map<?, ?>) event).get("event");
    }

    @Test
    public void combinesWithProgressThenSuccess() {
        // The directory name has a dot, so the side file must be named from out.mp4 alone, as
        // out_v.mp4.
        String out = new File(dir.getRoot(), "my.app/out.mp4").getPath();
        assertTrue(new File(dir.getRoot(), "my.app").mkdir());
        String events = CHANNEL + "/combineEvents" + combine(window(clip, 64, 36, 0), out);
        assertTrue(dart.waitFor(() -> dart.events(events).contains(args("event", "success")), 20000));
        List<Object> all = dart.events(events);
        int last = 0;
        // The last event is success. Every progress before it must rise, and the last must be 100.
        for (Object event : all.subList(0, all.size() - 1)) {
            if ("progress".equals(eventName(event))) {
                int progress = (Integer) ((Map<?, ?>) event).get("progress");
                assertTrue(progress > last);
                last = progress;
            }
        }
        assertEquals(100, last);
        assertEquals(2000L, dart.success(CHANNEL, "getMediaDuration", args("mediaUrl", out)));
        // The hardware encoder's side file goes beside the output.
        assertTrue(new File(dir.getRoot(), "my.app/out_v.mp4").exists());
    }

    @Test
    public void cancelEndsACombineWithFailure() {
        String out = new File(dir.getRoot(), "long.mp4").getPath();
        // A grey colour shown for an hour, so the combine is still running when cancelled.
        long id = combine(window("#808080", 16, 16, 3600000), out);
        String events = CHANNEL + "/combineEvents" + id;
        // The second event is a progress, so the work has started before the cancel.
        assertEquals("progress", eventName(event(events, 1)));
        dart.success(CHANNEL, "cancelCombine", args("combineId", id));
        assertTrue(dart.waitFor(() -> dart.events(events).contains(args("event", "failure")), 20000));
        // A cancelled combine leaves no output file.
        assertFalse(new File(out).exists());
    }

    @Test
    public void previewPlaysToTheEnd() {
        assertEquals(null, dart.success(CHANNEL, "init", null));
        Map<?, ?> created = (Map<?, ?>) dart.success(CHANNEL, "create", args("window", window(clip, 64, 36, 0)));
        long textureId = ((Number) created.get("textureId")).longValue();
        String events = CHANNEL + "/videoEvents" + textureId;
        dart.success(events, "listen", null);
        assertEquals(args("event", "initialized", "duration", 2000L, "width", 64, "height", 36), event(events, 0));

        dart.success(CHANNEL, "play", args("textureId", textureId));
        // After half a second of play, the position must lie between 300 and 2000 ms.
        dart.waitFor(() -> false, 500);
        long position = (Long) dart.success(CHANNEL, "position", args("textureId", textureId));
        assertTrue(position + " ms", position >= 300 && position < 2000);
        assertEquals(args("event", "completed"), event(events, 1));
        // At the end the position stays at the full 2000 ms.
        assertEquals(2000L, dart.success(CHANNEL, "position", args("textureId", textureId)));

        assertEquals(null, dart.success(CHANNEL, "dispose", args("textureId", textureId)));
        List<?> error = (List<?>) dart.call(CHANNEL, "play", args("textureId", textureId));
        // After dispose, the texture id is unknown to the plugin.
        assertEquals("Unknown textureId", error.get(0));
    }

    @Test
    public void combineOfAMissingClipFails() {
        String events = CHANNEL + "/combineEvents" + combine(window(clip + ".missing", 64, 36, 0), new File(dir.getRoot(), "x.mp4").getPath());
        assertTrue(dart.waitFor(() -> dart.events(events).contains(args("event", "failure")), 20000));
        // A missing clip fails before any progress is sent.
        assertFalse(dart.events(events).toString(), dart.events(events).toString().contains("progress"));
    }

    @Test
    public void filterOptionsRestoreAndClear() {
        MFilter filter = new MFilter();
        // Pairs are split at the first '='. So "a=" gives an empty value, and "b=c=d" gives b ->
        // "c=d".
        filter.optionStr = "a=,b=c=d";
        assertEquals(args("a", "", "b", "c=d"), filter.getOptions());
        filter.setOptions(new HashMap<>());
        // An empty map clears the option string to empty.
        assertEquals("", filter.optionStr);
    }

    /** Sends a call whose reply comes when the WebView acts; the reply envelope's holder. */
    Object[] sendSvg(String method, Map<String, Object> args) {
        // The holder starts as this, so a reply that has not come yet can be told from a null
        // reply.
        Object[] reply = {this};
        dart.send(CHANNEL, method, args, r -> reply[0] = r);
        // Gives the call 100 ms to reach the WebView before the test acts for it.
        dart.waitFor(() -> false, 100);
        return reply;
    }

    @Test
    public void svgRendererAnswersWhenTheWebViewDoes() {
        Object[] init = sendSvg("initSvgRender", args("renderUrl", "file:///render/index.html"));
        WebView webView = SvgGenerator.Companion.getInstance().getWebView();
        assertEquals("file:///render/index.html", shadowOf(webView).getLastLoadedUrl());
        // No answer comes until the page has finished loading.
        assertTrue(init[0] == this);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///render/index.html");
        assertEquals(Arrays.asList(true), init[0]);

        Object[] reload = sendSvg("reloadRender", args("renderUrl", "file:///render/v2.html"));
        assertEquals("file:///render/v2.html", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///render/v2.html");
        assertEquals(Arrays.asList(true), reload[0]);

        Object[] svg = sendSvg("createSvgFile", args("js", "render('{}')"));
        assertEquals("render('{}')", shadowOf(webView).getLastEvaluatedJavascript());
        // The JavaScript result is passed back as is, quotes included.
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"<svg/>\"");
        assertEquals(Arrays.asList("\"<svg/>\""), svg[0]);
    }
}
