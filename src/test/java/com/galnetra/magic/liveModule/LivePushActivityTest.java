package com.galnetra.magic.liveModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.galnetra.magic.app.DartSide;
import com.galnetra.magic.app.MainActivity;
import com.galnetra.magic.app.StandServers;
import com.alivc.live.pusher.AlivcLivePusher;
import com.galnetra.magic.liveModule.data.LivePushRequestHandler;
import com.galnetra.magic.liveModule.dialogs.LiveCloseDialog;
import com.galnetra.network.bean.ResponseResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.network.callback.AbstractLoadListener;
import app.prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class LivePushActivityTest {
    private DartSide dart;
    private Application app;

    @Before
    public void start() throws Exception {
        // Fresh servers for each test, started before MainActivity so the app starts with their
        // endpoints and proxy in place.
        StandServers.start();
        app = ApplicationProvider.getApplicationContext();
        dart = new DartSide(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    @After
    public void stop() throws Exception {
        // Frees the ports and drops the servers' state between tests.
        StandServers.stop();
    }

    private void pushToNativePage(HashMap<String, Object> info) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("info", info);
        HashMap<String, Object> call = new HashMap<>();
        call.put("pageUrl", "mgc_live_preview_page");
        call.put("args", args);
        // The channel answers "success" even for incomplete info; whether a screen opened is
        // checked by the caller.
        assertEquals("success", dart.success("com.galnetra.magic/flutter_mgc_util", "pushToNativePage", call));
    }

    /** The Dart side opens the live preview page; the screen it starts, with its surface made by the window. */
    private LivePushActivity open(long jobId, String jobTag, String showType) {
        HashMap<String, Object> info = new HashMap<>();
        info.put("pushUrl", "rtmp://push.example/live/" + jobId);
        // Sent as an Integer, the type Flutter's standard codec gives Dart ints that fit in 32
        // bits.
        info.put("jobId", (int) jobId);
        info.put("jobTag", jobTag);
        info.put("showType", showType);
        info.put("name", "Launch");
        pushToNativePage(info);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LivePushActivity.class.getName(), started.getComponent().getClassName());
        // The screen is started from the application context, which needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ActivityController<LivePushActivity> controller = Robolectric.buildActivity(LivePushActivity.class, started).setup();
        SurfaceView preview = controller.get().findViewById(R.id.sv_preview);
        // Robolectric's fake holder never fires surfaceCreated on its own. Each callback the
        // screen registered is therefore called by hand, as a real window would once the surface
        // exists.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        return controller.get();
    }

    private String text(LivePushActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private LiveCloseDialog closeDialog(LivePushActivity screen) {
        return (LiveCloseDialog) screen.getSupportFragmentManager().findFragmentByTag("liveClose");
    }

    @Test
    public void pushesUntilClosedAndStopsTheLiveOnTheServer() {
        StandServers.live.addJob(7001, "live", "9:16");
        LivePushActivity screen = open(7001, "live", "9:16");
        // The defaults differ (-1 here, 0 after closing), so a stored value can't be mistaken for
        // a missing one.
        assertEquals(7001L, PreferenceStore.getJobId(-1));

        // Needs a nonzero rate such as "850kbps"; "0kbps" does not match.
        assertTrue(dart.waitFor(() -> text(screen, R.id.tv_real_time_code_rate).matches("[1-9]\\d*kbps"), 5000));
        assertEquals(screen.getString(R.string.live_module_live), text(screen, R.id.tv_live_state));
        String firstFlow = text(screen, R.id.tv_flow);
        assertTrue(firstFlow.startsWith("Total flow: "));
        // The flow text must change within 3 s, which shows the counter moves.
        assertTrue(dart.waitFor(() -> !text(screen, R.id.tv_flow).equals(firstFlow), 3000));

        screen.findViewById(R.id.tv_close).performClick();
        dart.waitFor(() -> closeDialog(screen) != null, 1000);
        closeDialog(screen).getView().findViewById(R.id.tv_ok).performClick();
        assertTrue(dart.waitFor(screen::isFinishing, 5000));
        assertEquals("finish", StandServers.live.getStatus(7001));
        assertEquals(-1L, PreferenceStore.getJobId(0));
    }

    @Test
    public void backAsksBeforeClosing() {
        StandServers.live.addJob(7008, "live", "9:16");
        LivePushActivity screen = open(7008, "live", "9:16");
        screen.onBackPressed();
        assertTrue(dart.waitFor(() -> closeDialog(screen) != null, 1000));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aStopLiveThatCannotReachTheServerTellsItsOwnCallback() throws Exception {
        StandServers.live.addJob(7009, "live", "9:16");
        LivePushActivity screen = open(7009, "live", "9:16");
        // Read by field name, so renaming mRequestHandler breaks this test.
        LivePushRequestHandler handler = ReflectionHelpers.getField(screen, "mRequestHandler");
        List<String> seen = new ArrayList<>();
        handler.setOnStopLiveCallback(new AbstractLoadListener<ResponseResult<Boolean>>() {
            @Override public void showLoading() { seen.add("loading"); }
            @Override public void loadSuccess(ResponseResult<Boolean> result) { seen.add("success"); }
            @Override public void loadFail(String msg) { seen.add("fail"); }
            @Override public void loadException(Throwable throwable) { seen.add("exception"); }
        });
        // With the live server down, the request cannot connect. The callback must see exactly
        // loading then exception, never fail or success.
        StandServers.live.shutdown();
        handler.stopLive(screen, 7009);
        assertTrue(dart.waitFor(() -> seen.size() == 2, 5000));
        assertEquals("[loading, exception]", seen.toString());
    }

    @Test
    public void theCloseDialogShowsAgainAfterADismiss() {
        // Built without an intent, so nothing is pushed. One dialog instance is shown and
        // dismissed twice.
        LivePushActivity screen = Robolectric.buildActivity(LivePushActivity.class).setup().get();
        LiveCloseDialog dialog = new LiveCloseDialog();
        for (int i = 0; i < 2; i++) {
            dialog.show(screen.getSupportFragmentManager(), "liveClose");
            // Makes the show (and, below, the dismiss) take effect before the checks.
            screen.getSupportFragmentManager().executePendingTransactions();
            assertTrue(dialog.getDialog().isShowing());
            dialog.dismiss();
            screen.getSupportFragmentManager().executePendingTransactions();
        }
    }

    @Test
    public void aFinishedStreamForcesTheClose() {
        StandServers.live.addJob(7002, "meeting", "16:9");
        LivePushActivity screen = open(7002, "meeting", "16:9");
        assertTrue(dart.waitFor(() -> text(screen, R.id.tv_real_time_code_rate).matches("[1-9]\\d*kbps"), 5000));
        StandServers.live.setStatus(7002, "finish");

        // The screen must notice the server-side finish within 7 s.
        assertTrue(dart.waitFor(() -> closeDialog(screen) != null, 7000));
        assertEquals(screen.getString(R.string.live_module_force_close_title), text(closeDialog(screen).mRoot, R.id.tv_title));
        // After the forced close the rate falls to "0kbps" while the dialog waits for a tap.
        assertTrue(dart.waitFor(() -> text(screen, R.id.tv_real_time_code_rate).equals("0kbps"), 2000));
        closeDialog(screen).getView().findViewById(R.id.tv_ok).performClick();
        assertTrue(dart.waitFor(screen::isFinishing, 2000));
    }

    @Test
    public void aStopAnsweredFalseKeepsTheLive() {
        StandServers.live.addJob(7003, "meeting", "9:16");
        // The server knows the job as a meeting, but it is opened as a live. The stop must come
        // back false and leave the screen, the server status and the label unchanged.
        LivePushActivity screen = open(7003, "live", "9:16");
        assertTrue(dart.waitFor(() -> text(screen, R.id.tv_real_time_code_rate).matches("[1-9]\\d*kbps"), 5000));

        screen.findViewById(R.id.tv_close).performClick();
        dart.waitFor(() -> closeDialog(screen) != null, 1000);
        closeDialog(screen).getView().findViewById(R.id.tv_ok).performClick();
        dart.waitFor(() -> closeDialog(screen) == null, 3000);
        // A fixed 1.5 s pause, since the condition is never true, so that late effects show before
        // the negative checks.
        dart.waitFor(() -> false, 1500);
        assertFalse(screen.isFinishing());
        // No toast at all may appear.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("living", StandServers.live.getStatus(7003));
        assertEquals(screen.getString(R.string.live_module_live), text(screen, R.id.tv_live_state));
    }

    @Test
    public void aNetworkChangeReconnectsThePush() {
        // As on a device, the system's sticky CONNECTIVITY_CHANGE reaches the receiver when it registers.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StandServers.live.addJob(7005, "live", "9:16");
        LivePushActivity screen = open(7005, "live", "9:16");
        assertTrue(dart.waitFor(() -> text(screen, R.id.tv_real_time_code_rate).matches("[1-9]\\d*kbps"), 5000));
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);

        // There is no active network and no broadcast yet, but the screen must still show the
        // disconnection state.
        shadowOf(network).setActiveNetworkInfo(null);
        assertTrue(dart.waitFor(() -> text(screen, R.id.tv_live_state)
                .equals(screen.getString(R.string.live_module_live_network_disconnection)), 3000));
        // A change broadcast while still offline makes the reconnect fail.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(dart.waitFor(() -> text(screen, R.id.tv_live_state)
                .equals(screen.getString(R.string.live_module_live_network_reconnect_fail)), 2000));

        // Once back on a connected Wi-Fi network, the next broadcast must bring the live back and
        // hide the error overlay.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(dart.waitFor(() -> text(screen, R.id.tv_live_state).equals(screen.getString(R.string.live_module_live))
                && text(screen, R.id.tv_real_time_code_rate).matches("[1-9]\\d*kbps"), 3000));
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.fl_error_bg).getVisibility());
    }

    @Test
    public void aCallPausesThePushAndItsEndResumesIt() {
        StandServers.live.addJob(7006, "live", "9:16");
        LivePushActivity screen = open(7006, "live", "9:16");
        assertTrue(dart.waitFor(() -> text(screen, R.id.tv_real_time_code_rate).matches("[1-9]\\d*kbps"), 5000));
        ShadowTelephonyManager phone = shadowOf(screen.getSystemService(TelephonyManager.class));

        // A ringing call pauses the push, so the rate drops to "0kbps".
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(dart.waitFor(() -> text(screen, R.id.tv_real_time_code_rate).equals("0kbps"), 2000));
        assertEquals(screen.getString(R.string.live_module_live_pause), text(screen, R.id.tv_live_state));
        // Answering the call (off-hook after ringing) keeps the push paused; the 1.5 s pause
        // checks the rate stays at 0.
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        dart.waitFor(() -> false, 1500);
        assertEquals("0kbps", text(screen, R.id.tv_real_time_code_rate));

        // Going idle after a call that rang resumes the push.
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(dart.waitFor(() -> text(screen, R.id.tv_real_time_code_rate).matches("[1-9]\\d*kbps"), 3000));
        assertEquals(screen.getString(R.string.live_module_live), text(screen, R.id.tv_live_state));

        // A later outgoing call (no ring) leaves the push running when it ends.
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        dart.waitFor(() -> false, 1500);
        assertTrue(text(screen, R.id.tv_real_time_code_rate).matches("[1-9]\\d*kbps"));
        assertEquals(screen.getString(R.string.live_module_live), text(screen, R.id.tv_live_state));
    }

    @Test
    public void aTapFocusesAndAPinchZoomsThePusher() {
        StandServers.live.addJob(7007, "live", "9:16");
        LivePushActivity screen = open(7007, "live", "9:16");
        // Fields are read by name (mLivePushController, focus, zoom), so renaming any of them
        // breaks this test.
        LivePushController controller = ReflectionHelpers.getField(screen, "mLivePushController");
        AlivcLivePusher pusher = controller.getLivePusher();
        View preview = screen.findViewById(R.id.sv_preview);
        int[] at = new int[2];
        preview.getLocationInWindow(at);
        // Centre of the preview in window coordinates, which dispatchTouchEvent expects. A tap
        // there must set focus to (0.5, 0.5) of the view.
        float x = at[0] + preview.getWidth() / 2f, y = at[1] + preview.getHeight() / 2f;

        long down = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, x, y));
        screen.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, x, y));
        float[] focus = ReflectionHelpers.getField(pusher, "focus");
        assertEquals(0.5f, focus[0], 0.01f);
        assertEquals(0.5f, focus[1], 0.01f);

        // Puts pointer index 1 into the action bits to mark the second finger.
        // ACTION_POINTER_INDEX_SHIFT is 8, so this is 256.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        screen.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, x - 30, y - 30));
        // For d = 30, 50, …, 150 the fingers spread symmetrically about the centre, their distance
        // growing from about 85 px to 424 px. The first event puts the second finger down; the
        // rest move both.
        for (int d = 30; d <= 150; d += 20) {
            int action = d == 30 ? MotionEvent.ACTION_POINTER_DOWN | second : MotionEvent.ACTION_MOVE;
            screen.dispatchTouchEvent(touch(down, action, x - d, y - d, x + d, y + d));
        }
        // Lifting the second finger and then the first ends the gesture.
        screen.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_UP | second, x - 150, y - 150, x + 150, y + 150));
        screen.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, x - 150, y - 150));
        assertTrue((int) ReflectionHelpers.getField(pusher, "zoom") > 1);
    }

    /** A touchscreen event as the window delivers it, one finger at each (x, y) pair. */
    private static MotionEvent touch(long downTime, int action, float... xy) {
        // Pointer ids 0..n-1 match their index. An odd trailing value in xy is ignored.
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < fingers.length; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            fingers[i].id = i;
            fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Zero meta and button state, x and y precision 1, device 0, touchscreen source and no
        // flags.
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, fingers.length, fingers, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void incompleteInfoOpensNothing() {
        HashMap<String, Object> info = new HashMap<>();
        info.put("jobId", 7004);
        info.put("jobTag", "live");
        info.put("showType", "9:16");
        pushToNativePage(info);
        assertNull(shadowOf(app).getNextStartedActivity());
        // The toast text is compared exactly as written.
        assertEquals("直播参数不完整", ShadowToast.getTextOfLatestToast());
    }

    /**
     * For views outside the screen's own tree, such as the dialog's root.
     */
    private String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
