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

import androidx.test.core.app.ApplicationProvider;

import com.galnetra.magic.app.DartSide;
import com.galnetra.magic.app.MainActivity;
import com.galnetra.magic.app.StandServers;
import com.galnetra.magicvideortc.Constant;
import com.galnetra.magicvideortc.VideoApplicationAttach;
import com.igexin.sdk.GetuiCloud;
import com.igexin.sdk.PushManager;
import com.ixbero.rtc.activity.VideoChatSingleActivity;
import com.ixbero.rtc.manager.RtcChatStatus;
import com.ixbero.rtc.manager.RtcManager;
import com.ixbero.rtc.server.RtcAppServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
    private static final String MGC = "com.galnetra.magic/flutter_mgc_util";
    private Application app;
    private DartSide dart;
    private RtcAppServer server;
    private RtcPeer peer;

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
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dart = new DartSide(Robolectric.buildActivity(MainActivity.class).setup().get());
        server = StandServers.rtc;
    }

    @After
    public void end() {
        if (peer != null) peer.leave();
        RtcManager.getInstance().releaseAll();
    }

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
        assertTrue(dart.waitFor(() -> !server.rooms.isEmpty()
                && server.rooms.values().iterator().next().members.containsKey("admin-1001")
                && GetuiCloud.SENT.stream().anyMatch(s -> s[0].equals("cid-bob")), 10000));
        String roomId = server.rooms.keySet().iterator().next();
        return roomId;
    }

    @Test
    public void placesACallThatTheCalleeAcceptsThenHangsUp() throws Exception {
        VideoChatSingleActivity screen = openCallPage();
        assertEquals(RtcChatStatus.CALL_ING, RtcManager.getInstance().getRtcStatus());
        String roomId = placedRoom();

        peer = new RtcPeer(server, "2002", false);
        peer.openSocket(roomId);
        peer.join(app, roomId);
        peer.send("CONNECTION_PASS");
        assertTrue(dart.waitFor(() -> RtcManager.getInstance().getRtcStatus() == RtcChatStatus.CHAT_ON, 10000));
        // Bob's video is on the big view, the own preview on the small one.
        assertEquals("app-2002", RtcManager.getInstance().getMainScreenUserData().getUserId());
        assertEquals(1, screen.mainPreviewContainer.getChildCount());

        screen.findViewById(R.id.iv_answer_voice).performClick();
        screen.findViewById(R.id.iv_answer_video).performClick();
        assertTrue(dart.waitFor(() -> peer.got("AUDIO_OFF_APP") && peer.got("VIDEO_OFF_APP"), 5000));
        assertEquals("admin-1001", peer.events.get(peer.events.size() - 1).getAsJsonObject("data").get("userId").getAsString());

        screen.findViewById(R.id.iv_answer_hang_up).performClick();
        assertTrue(dart.waitFor(() -> peer.got("CAT_CONNECT") && server.rooms.isEmpty() && screen.isFinishing(), 5000));
    }

    @Test
    public void answersAnIncomingCallFromAPush() throws Exception {
        app.getSharedPreferences("video_call", Context.MODE_PRIVATE).edit()
                .putString(Constant.KEY_USER_ID, "2002").putString(Constant.KEY_USER_NAME, "Bob").commit();
        peer = new RtcPeer(server, "1001", true);
        peer.invite("5001", "2002", PushManager.getInstance().getClientid(app), 1);
        peer.openSocket("5001");
        VideoChatSingleActivity[] screen = new VideoChatSingleActivity[1];
        assertTrue(dart.waitFor(() -> (screen[0] = startedCallScreen()) != null, 10000));
        assertEquals(RtcChatStatus.ANSWER_ING, RtcManager.getInstance().getRtcStatus());

        screen[0].findViewById(R.id.iv_answer_accept).performClick();
        assertTrue(dart.waitFor(() -> peer.got("CONNECTION_PASS"), 10000));
        peer.join(app, "5001");
        assertTrue(dart.waitFor(() -> RtcManager.getInstance().getRtcStatus() == RtcChatStatus.CHAT_ON, 10000));
        assertEquals("admin-1001", RtcManager.getInstance().getMainScreenUserData().getUserId());

        peer.send("CAT_CONNECT");
        assertTrue(dart.waitFor(() -> screen[0].isFinishing(), 5000));
        assertEquals("对方已挂断，通话结束", ShadowToast.getTextOfLatestToast());
    }
}
