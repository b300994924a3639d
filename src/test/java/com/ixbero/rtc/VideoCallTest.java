package com.ixbero.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.galnetra.magic.app.DartSide;
import com.galnetra.magic.app.MainActivity;
import com.galnetra.magic.app.StandServers;
import com.galnetra.magicvideortc.Constant;
import com.galnetra.magicvideortc.VideoApplicationAttach;
import com.igexin.sdk.GetuiCloud;
import com.igexin.sdk.PushManager;
import com.ixbero.rtc.activity.VideoChatMultiActivity;
import com.ixbero.rtc.activity.VideoChatSingleActivity;
import com.ixbero.rtc.floatwindow.FloatWindow;
import com.ixbero.rtc.manager.RtcChatStatus;
import com.ixbero.rtc.manager.RtcClientOverallSetting;
import com.ixbero.rtc.manager.RtcManager;
import com.ixbero.rtc.net.socket.OkWebSocket;
import com.ixbero.rtc.net.socket.SocketConnectRetry;
import com.ixbero.rtc.server.RtcAppServer;
import com.ixbero.rtc.view.RtcCommonDialog;
import com.ixbero.rtc.view.chat.ChartUserAdapter;
import com.ixbero.rtc.view.chat.ChatUser;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.webrtc.sdk.SophonSurfaceView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
    /**
     * This is the Flutter method channel the call page is opened through.
     */
    private static final String MGC = "com.galnetra.magic/flutter_mgc_util";
    private Application app;
    private DartSide dart;
    private RtcAppServer server;
    private RtcPeer peer;
    private ActivityController<? extends android.app.Activity> controller;

    /**
     * The servers are started once for the class, so their rooms and recorded pushes are shared by
     * every test.
     */
    @BeforeClass
    public static void servers() throws Exception {
        StandServers.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        StandServers.stop();
    }

    @Before
    public void start() {
        app = ApplicationProvider.getApplicationContext();
        // With these granted, the call screen goes straight on. The denial test revokes the camera
        // itself.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dart = new DartSide(Robolectric.buildActivity(MainActivity.class).setup().get());
        server = StandServers.rtc;
    }

    @After
    public void end() {
        // Order matters: the peer leaves first, then the app's call state is released, so the next
        // test starts idle.
        if (peer != null) peer.leave();
        RtcManager.getInstance().releaseAll();
        // as the call screen's onDestroy does once the call is idle
        FloatWindow.destroy();
    }

    /**
     * The app, as user 1001, calls 2002, whose push client id is cid-bob. This returns null when
     * no call screen was started.
     */
    private VideoChatSingleActivity openCallPage() {
        Map<String, Object> info = new HashMap<>();
        info.put("userId", "1001");
        info.put("userName", "Alice");
        info.put("callUserId", "2002");
        info.put("callUserName", "Bob");
        info.put("callUserClientId", "cid-bob");
        Map<String, Object> args = new HashMap<>();
        args.put("pageUrl", VideoApplicationAttach.PAGE_VIDEO_CALL);
        args.put("args", new HashMap<>(Map.of("info", new HashMap<>(info))));
        assertEquals("success", dart.success(MGC, "pushToNativePage", new HashMap<>(args)));
        return startedCallScreen();
    }

    private VideoChatSingleActivity startedCallScreen() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : Robolectric.buildActivity(VideoChatSingleActivity.class, intent).setup().get();
    }

    /** The room of the call the app placed, once the app is on its socket. */
    private String placedRoom() {
        // A one-element array lets the predicate hand out the matching room. The assignment only
        // runs once both member checks hold.
        String[] roomId = new String[1];
        assertTrue(dart.waitFor(() -> server.rooms.values().stream().anyMatch(r -> r.members.containsKey("admin-1001")
                && r.sockets.containsKey("admin-1001") && (roomId[0] = r.roomId) != null), 10000));
        // The invite push went to Bob's client id and names the room.
        assertTrue(GetuiCloud.SENT.stream().anyMatch(s -> s[0].equals("cid-bob") && s[1].contains(roomId[0])));
        return roomId[0];
    }

    @Test
    public void placesACallThatTheCalleeAcceptsThenHangsUp() throws Exception {
        VideoChatSingleActivity screen = openCallPage();
        assertEquals(RtcChatStatus.CALL_ING, RtcManager.getInstance().getRtcStatus());
        String roomId = placedRoom();

        // As a non-admin, the peer's member id is "app-2002", the callee listed in the room.
        peer = new RtcPeer(server, "2002", false);
        peer.openSocket(roomId);
        peer.join(app, roomId);
        peer.send("CONNECTION_PASS");
        assertTrue(dart.waitFor(() -> RtcManager.getInstance().getRtcStatus() == RtcChatStatus.CHAT_ON, 10000));
        // Bob's video is on the big view, the own preview on the small one.
        assertEquals("app-2002", RtcManager.getInstance().getMainScreenUserData().getUserId());
        assertEquals(1, screen.mainPreviewContainer.getChildCount());

        // Each button switches its stream off, so the peer must see both reports.
        screen.findViewById(R.id.iv_answer_voice).performClick();
        screen.findViewById(R.id.iv_answer_video).performClick();
        assertTrue(dart.waitFor(() -> peer.got("AUDIO_OFF_APP") && peer.got("VIDEO_OFF_APP"), 5000));
        // As caller, the app appears in the room as "admin-1001".
        assertEquals("admin-1001", peer.events.get(peer.events.size() - 1).getAsJsonObject("data").get("userId").getAsString());

        screen.findViewById(R.id.iv_answer_hang_up).performClick();
        // Hanging up both tells the peer with CAT_CONNECT and removes the room from the server.
        assertTrue(dart.waitFor(() -> peer.got("CAT_CONNECT") && !server.rooms.containsKey(roomId) && screen.isFinishing(), 5000));
    }

    @Test
    public void answersAnIncomingCallFromAPushAndShrinksToTheFloatWindow() throws Exception {
        VideoChatSingleActivity screen = answerScreen(1);
        screen.findViewById(R.id.iv_answer_accept).performClick();
        assertTrue(dart.waitFor(() -> peer.got("CONNECTION_PASS"), 10000));
        peer.join(app, peer.roomId);
        assertTrue(dart.waitFor(() -> RtcManager.getInstance().getRtcStatus() == RtcChatStatus.CHAT_ON, 10000));
        // As callee, the app puts the host's video on the big view.
        assertEquals("admin-3003", RtcManager.getInstance().getMainScreenUserData().getUserId());

        // Shrinking the call to the float window, then tapping that window, brings the call screen back.
        ShadowSettings.setCanDrawOverlays(true);
        screen.findViewById(R.id.iv_screen_shrink).performClick();
        assertTrue(screen.isFinishing());
        FloatWindow.get().view.performClick();
        // Tapping the float window starts the call screen again. The call itself stays CHAT_ON
        // throughout.
        VideoChatSingleActivity again = startedCallScreen();
        assertEquals(RtcChatStatus.CHAT_ON, RtcManager.getInstance().getRtcStatus());

        peer.send("CAT_CONNECT");
        assertTrue(dart.waitFor(again::isFinishing, 5000));
        assertEquals("对方已挂断，通话结束", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void calleeRefusingEndsTheCallClosesTheRoomAndWithdrawsTheInvite() throws Exception {
        VideoChatSingleActivity screen = openCallPage();
        String roomId = placedRoom();
        peer = new RtcPeer(server, "2002", false);
        peer.openSocket(roomId);
        // Waits until Bob's socket has entered the room, so the reject reaches the app.
        assertTrue(dart.waitFor(() -> server.rooms.get(roomId).members.get("app-2002").entered, 5000));
        peer.send("CONNECTION_REJECT");
        assertTrue(dart.waitFor(() -> screen.isFinishing() && !server.rooms.containsKey(roomId) && !server.hangUps.isEmpty(), 5000));
        assertEquals("对方已拒绝，通话结束", ShadowToast.getTextOfLatestToast());
        // The withdrawn invite is pushed to the same client id the call was sent to.
        assertEquals("cid-bob", server.hangUps.get(0).getAsJsonArray("userInfoList").get(0).getAsJsonObject().get("clientId").getAsString());
        assertEquals(RtcChatStatus.CHAT_IDLE, RtcManager.getInstance().getRtcStatus());
    }

    @Test
    public void anUnansweredCallTimesOutAfterAMinute() throws Exception {
        VideoChatSingleActivity screen = openCallPage();
        String roomId = placedRoom();
        peer = new RtcPeer(server, "2002", false);
        peer.openSocket(roomId);
        // This runs on real time with no clock advance, so the 90 s wait has to cover the app's
        // own timeout.
        assertTrue(dart.waitFor(() -> peer.got("CONNECTION_TIMEOUT") && screen.isFinishing(), 90000));
        assertEquals(RtcChatStatus.CHAT_IDLE, RtcManager.getInstance().getRtcStatus());
    }

    @Test
    public void callerTimingOutEndsTheRingingScreen() throws Exception {
        VideoChatSingleActivity screen = answerScreen(1);
        // A caller timing out while the screen rings gets the same toast as a hang-up.
        peer.send("CONNECTION_TIMEOUT");
        assertTrue(dart.waitFor(screen::isFinishing, 5000));
        assertEquals("对方已挂断，通话结束", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void answeringAClosedRoomReportsRoomError() throws Exception {
        saveUser();
        peer = new RtcPeer(server, "3003", true);
        // The room id is fixed and the push goes to the app's own client id. The room is closed
        // before anyone answers, so no screen may open.
        peer.invite("5002", "2002", PushManager.getInstance().getClientid(app), 1);
        peer.post(server.commonHost() + "/closeRoom", "{\"roomId\":\"5002\"}");
        assertTrue(dart.waitFor(() -> "通话已结束".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutNetworkTheCallPageOnlyToasts() {
        // A null active network counts as no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(openCallPage());
        assertEquals(app.getString(R.string.rtc_string_no_net), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void joinsAMeetingFromAPushFollowsTheHostAndShrinksToTheFloatWindow() throws Exception {
        VideoChatMultiActivity screen = answerScreen(0);
        screen.findViewById(R.id.iv_answer_accept).performClick();
        assertTrue(dart.waitFor(() -> RtcManager.getInstance().getRtcStatus() == RtcChatStatus.CHAT_ON && peer.got("CONNECTION_PASS"), 10000));
        peer.join(app, peer.roomId);
        RecyclerView list = screen.findViewById(R.id.rv_chat_users);
        // The two items are this member and the host.
        assertTrue(dart.waitFor(() -> list.getAdapter().getItemCount() == 2, 10000));

        // The host turns this member's microphone off; the app mutes and reports it.
        peer.send("AUDIO_OFF");
        assertTrue(dart.waitFor(() -> peer.got("AUDIO_OFF_APP"), 5000));
        assertTrue(RtcManager.getInstance().isAudioMute());

        // Tapping the host puts it on the big view.
        int host = ((ChartUserAdapter) list.getAdapter()).getData().indexOf("admin-3003");
        // Items are laid out asynchronously, so the host's holder may not exist yet.
        assertTrue(dart.waitFor(() -> list.findViewHolderForAdapterPosition(host) != null, 5000));
        list.findViewHolderForAdapterPosition(host).itemView.performClick();
        assertEquals("admin-3003", RtcManager.getInstance().getMainScreenUserData().getUserId());

        ShadowSettings.setCanDrawOverlays(true);
        screen.findViewById(R.id.iv_screen_shrink).performClick();
        assertTrue(screen.isFinishing());
        FloatWindow.get().view.performClick();
        Intent back = shadowOf(app).getNextStartedActivity();
        // The float window returns to the meeting screen, not the one-to-one screen.
        assertEquals(VideoChatMultiActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(RtcChatStatus.CHAT_ON, RtcManager.getInstance().getRtcStatus());

        VideoChatMultiActivity again = Robolectric.buildActivity(VideoChatMultiActivity.class, back).setup().get();
        again.findViewById(R.id.iv_answer_hang_up).performClick();
        assertTrue(dart.waitFor(() -> peer.got("CAT_CONNECT") && again.isFinishing(), 5000));
    }

    @Test
    public void deniedPermissionsOfferTheSettingsAndEndTheCall() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        VideoChatSingleActivity screen = openCallPage();
        String[] asked = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Request code 1. A result of 0 is granted and -1 is denied, so only audio was granted.
        screen.onRequestPermissionsResult(1, asked, new int[]{0, -1, -1});
        // Runs the dialog's fragment transaction so the tag lookup finds it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RtcCommonDialog dialog = (RtcCommonDialog) screen.getSupportFragmentManager().findFragmentByTag("VideoChatSingleActivity");
        assertEquals("视频通话需要相机权限和存储权限，请在设置中开启", ((TextView) dialog.getView().findViewById(R.id.tv_content)).getText().toString());
        dialog.getView().findViewById(R.id.tv_confirm).performClick();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(dart.waitFor(screen::isFinishing, 5000));
    }

    @Test
    public void destroyingTheRingingScreenStopsItsAnswerTimer() throws Exception {
        // The timer is taken before destroy. answerScreen keeps the controller used below.
        ScheduledThreadPoolExecutor timer = this.<VideoChatSingleActivity>answerScreen(1).answerExecutor;
        controller.pause().stop().destroy();
        assertTrue(timer.isShutdown());
    }

    @Test
    public void destroyingTheRingingMeetingScreenStopsItsAnswerTimer() throws Exception {
        ScheduledThreadPoolExecutor timer = this.<VideoChatMultiActivity>answerScreen(0).answerExecutor;
        controller.pause().stop().destroy();
        assertTrue(timer.isShutdown());
    }

    @Test
    public void engineCallbacksArrivingAsTheCallIsReleasedAreDropped() throws Exception {
        VideoChatSingleActivity screen = answerScreen(1);
        screen.findViewById(R.id.iv_answer_accept).performClick();
        assertTrue(dart.waitFor(() -> peer.got("CONNECTION_PASS"), 10000));
        // The host joins just as this side hangs up: its callbacks reach the main thread with the release.
        screen.findViewById(R.id.iv_answer_hang_up).performClick();
        // 200 ms on the shadow clock lets the hang-up proceed before the host joins.
        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        Map<String, ChatUser> users = RtcManager.getInstance().getUserMap();
        peer.join(app, peer.roomId);
        // Waits up to 5 s (500 × 10 ms) of real time for the host's join to reach the user map,
        // then 200 ms more for its later callbacks.
        for (int i = 0; i < 500 && !users.containsKey("admin-3003"); i++) Thread.sleep(10);
        Thread.sleep(200);
        List<Throwable> errors = new ArrayList<>();
        // Errors routed to RxJavaPlugins are collected instead of thrown. The handler is reset in
        // finally because it is global.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            dart.idle();
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
        assertTrue(screen.isFinishing());
        assertEquals(List.of(), errors);
    }

    @Test
    public void aRecycledMemberItemShowsOnlyItsOwnVideo() {
        ChartUserAdapter adapter = new ChartUserAdapter();
        for (String id : new String[]{"app-1", "app-2", "app-3"}) {
            ChatUser user = new ChatUser();
            user.setUserId(id);
            user.setCameraSurface(new SophonSurfaceView(app));
            adapter.updateData(user, false);
        }
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(adapter);
        // The holder is bound to user 2, recycled, then bound to user 3. Its container must then
        // hold only user 3's surface.
        BaseViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(1));
        adapter.bindViewHolder(holder, 1);
        list.getRecycledViewPool().putRecycledView(holder);
        adapter.bindViewHolder(holder, 2);
        FrameLayout video = holder.getView(R.id.fl_camera_stream_container);
        assertEquals(1, video.getChildCount());
        assertEquals(adapter.getUserData(2).getCameraSurface(), video.getChildAt(0));
    }

    @Test
    public void reconnectingAnOpenRoomSocketKeepsTheNewOne() throws Exception {
        answerScreen(1);
        OkWebSocket socket = (OkWebSocket) RtcManager.getInstance().socketHandler;
        // Connecting again to the URL already open must not count as a failure that triggers a
        // retry.
        socket.connect(socket.socketUrl);
        assertFalse(dart.waitFor(() -> socket.hasRetried, 2000));
    }

    @Test
    public void aRoomSocketThatKeepsFailingStopsRetryingAtTheLimit() {
        // This static field is shared, so it is restored to 5 in finally. At 0 the retries run
        // without delay.
        SocketConnectRetry.RETRY_PERIOD = 0;
        try {
            OkWebSocket socket = new OkWebSocket("none", "admin-1", "app-2");
            SocketConnectRetry retry = (SocketConnectRetry) socket.socketConnectRetry;
            socket.connect(RtcClientOverallSetting.getInstance().getSocketUrl() + "/none/app-2");
            // The count must reach 3 and then stay there for 2 s.
            assertTrue(dart.waitFor(() -> retry.retryCount == 3, 10000));
            assertFalse(dart.waitFor(() -> retry.retryCount > 3, 2000));
        } finally {
            SocketConnectRetry.RETRY_PERIOD = 5;
        }
    }

    private void saveUser() {
        // These preferences name the signed-in user the push is meant for. commit writes them
        // before the invite is sent.
        app.getSharedPreferences("video_call", Context.MODE_PRIVATE).edit()
                .putString(Constant.KEY_USER_ID, "2002").putString(Constant.KEY_USER_NAME, "Bob").commit();
    }

    /** The ringing screen of a call pushed to the app by host 3003 (singleCall 1, or 0 for a meeting). */
    private <T extends android.app.Activity> T answerScreen(int singleCall) throws Exception {
        saveUser();
        // A random room from 5000 to 5999 avoids reusing rooms on the shared server. For example,
        // Math.random() 0.4 gives "5400".
        String roomId = String.valueOf(5000 + (int) (Math.random() * 1000));
        peer = new RtcPeer(server, "3003", true);
        peer.invite(roomId, "2002", PushManager.getInstance().getClientid(app), singleCall);
        // The socket opens after the invite, so the peer receives the app's answer events.
        peer.openSocket(roomId);
        Intent[] intent = new Intent[1];
        assertTrue(dart.waitFor(() -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null, 10000));
        Class<? extends android.app.Activity> type = singleCall == 1 ? VideoChatSingleActivity.class : VideoChatMultiActivity.class;
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        // The controller is kept so the destroy tests can drive the lifecycle.
        T screen = (T) (controller = Robolectric.buildActivity(type, intent[0]).setup()).get();
        assertEquals(RtcChatStatus.ANSWER_ING, RtcManager.getInstance().getRtcStatus());
        // The app must have entered the room on its socket before the test acts.
        assertTrue(dart.waitFor(() -> server.rooms.get(roomId).members.get("app-2002").entered, 5000));
        return screen;
    }
}
