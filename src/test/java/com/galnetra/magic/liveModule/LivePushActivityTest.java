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
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.galnetra.magic.app.DartSide;
import com.galnetra.magic.app.MainActivity;
import com.galnetra.magic.app.StandServers;
import com.galnetra.magic.liveModule.dialogs.LiveCloseDialog;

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

import java.util.HashMap;

import app.prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class LivePushActivityTest {
    private DartSide dart;
    private Application app;

    @Before
    public void start() throws Exception {
        StandServers.start();
        app = ApplicationProvider.getApplicationContext();
        dart = new DartSide(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    @After
    public void stop() throws Exception {
        StandServers.stop();
    }

    private void pushToNativePage(HashMap<String, Object> info) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("info", info);
        HashMap<String, Object> call = new HashMap<>();
        call.put("pageUrl", "mgc_live_preview_page");
        call.put("args", args);
        assertEquals("success", dart.success("com.galnetra.magic/flutter_mgc_util", "pushToNativePage", call));
    }

    /** The Dart side opens the live preview page; the screen it starts, with its surface made by the window. */
    private LivePushActivity open(long jobId, String jobTag, String showType) {
        HashMap<String, Object> info = new HashMap<>();
        info.put("pushUrl", "rtmp://push.example/live/" + jobId);
        info.put("jobId", (int) jobId);
        info.put("jobTag", jobTag);
        info.put("showType", showType);
        info.put("name", "Launch");
        pushToNativePage(info);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LivePushActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ActivityController<LivePushActivity> controller = Robolectric.buildActivity(LivePushActivity.class, started).setup();
        SurfaceView preview = controller.get().findViewById(R.id.sv_preview);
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
        assertEquals(7001L, PreferenceStore.getJobId(-1));

        assertTrue(dart.waitFor(() -> text(screen, R.id.tv_real_time_code_rate).matches("[1-9]\\d*kbps"), 5000));
        assertEquals(screen.getString(R.string.live_module_live), text(screen, R.id.tv_live_state));
        String firstFlow = text(screen, R.id.tv_flow);
        assertTrue(dart.waitFor(() -> !text(screen, R.id.tv_flow).equals(firstFlow), 3000));

        screen.findViewById(R.id.tv_close).performClick();
        dart.waitFor(() -> closeDialog(screen) != null, 1000);
        closeDialog(screen).getView().findViewById(R.id.tv_ok).performClick();
        assertTrue(dart.waitFor(screen::isFinishing, 5000));
        assertEquals("finish", StandServers.live.getStatus(7001));
        assertEquals(-1L, PreferenceStore.getJobId(0));
    }

    @Test
    public void aFinishedStreamForcesTheClose() {
        StandServers.live.addJob(7002, "meeting", "16:9");
        LivePushActivity screen = open(7002, "meeting", "16:9");
        assertTrue(dart.waitFor(() -> text(screen, R.id.tv_real_time_code_rate).matches("[1-9]\\d*kbps"), 5000));
        StandServers.live.setStatus(7002, "finish");

        assertTrue(dart.waitFor(() -> closeDialog(screen) != null, 7000));
        assertEquals(screen.getString(R.string.live_module_force_close_title), text(closeDialog(screen).mRoot, R.id.tv_title));
        assertTrue(dart.waitFor(() -> text(screen, R.id.tv_real_time_code_rate).equals("0kbps"), 2000));
        closeDialog(screen).getView().findViewById(R.id.tv_ok).performClick();
        assertTrue(dart.waitFor(screen::isFinishing, 2000));
    }

    @Test
    public void aStopAnsweredFalseKeepsTheLive() {
        StandServers.live.addJob(7003, "meeting", "9:16");
        LivePushActivity screen = open(7003, "live", "9:16");
        assertTrue(dart.waitFor(() -> text(screen, R.id.tv_real_time_code_rate).matches("[1-9]\\d*kbps"), 5000));

        screen.findViewById(R.id.tv_close).performClick();
        dart.waitFor(() -> closeDialog(screen) != null, 1000);
        closeDialog(screen).getView().findViewById(R.id.tv_ok).performClick();
        dart.waitFor(() -> closeDialog(screen) == null, 3000);
        dart.waitFor(() -> false, 1500);
        assertFalse(screen.isFinishing());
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

        shadowOf(network).setActiveNetworkInfo(null);
        assertTrue(dart.waitFor(() -> text(screen, R.id.tv_live_state)
                .equals(screen.getString(R.string.live_module_live_network_disconnection)), 3000));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(dart.waitFor(() -> text(screen, R.id.tv_live_state)
                .equals(screen.getString(R.string.live_module_live_network_reconnect_fail)), 2000));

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

        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(dart.waitFor(() -> text(screen, R.id.tv_real_time_code_rate).equals("0kbps"), 2000));
        assertEquals(screen.getString(R.string.live_module_live_pause), text(screen, R.id.tv_live_state));
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        dart.waitFor(() -> false, 1500);
        assertEquals("0kbps", text(screen, R.id.tv_real_time_code_rate));

        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(dart.waitFor(() -> text(screen, R.id.tv_real_time_code_rate).matches("[1-9]\\d*kbps"), 3000));
        assertEquals(screen.getString(R.string.live_module_live), text(screen, R.id.tv_live_state));
    }

    @Test
    public void incompleteInfoOpensNothing() {
        HashMap<String, Object> info = new HashMap<>();
        info.put("jobId", 7004);
        info.put("jobTag", "live");
        info.put("showType", "9:16");
        pushToNativePage(info);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("直播参数不完整", ShadowToast.getTextOfLatestToast());
    }

    private String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
