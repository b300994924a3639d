package com.galnetra.magic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.galnetra.magic.liveModule.communication.MakePosterMethodChannelPlugin;
import com.galnetra.magicvideortc.service.PushHelpService;
import com.igexin.sdk.pid.InitPidFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

import app.runtime.ApplicationRuntime;
import io.flutter.plugin.common.MethodCall;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsAndRegistersItsPlugins() {
        MainApplication app = (MainApplication) ApplicationProvider.getApplicationContext();
        // The runtime must hold the very Application instance Robolectric created.
        assertSame(app, ApplicationRuntime.Companion.getApplicationContext());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartSide dart = new DartSide(activity);
        // Allows up to 5000 ms for the pid file to appear.
        assertTrue(dart.waitFor(() -> new InitPidFile(app).exists(), 5000));
        // Only the first started service is checked, so any service started before the push helper
        // fails this.
        Intent service = shadowOf((Application) app).getNextStartedService();
        assertEquals(PushHelpService.class.getName(), service.getComponent().getClassName());

        // A native-to-Dart call. DartSide records messages per channel, and the first one on this
        // channel must be this call.
        MakePosterMethodChannelPlugin.Companion.getInstance().invokeMethod("refresh", new HashMap<String, Object>());
        List<Object> calls = dart.messages("com.galnetra.magic.app/nativeCallFlutter");
        assertEquals("refresh", ((MethodCall) calls.get(0)).method);
        // A second registration with the same registry keeps the plugin.
        MakePosterMethodChannelPlugin plugin = MakePosterMethodChannelPlugin.Companion.getInstance();
        MakePosterMethodChannelPlugin.Companion.registerWith(activity, activity.getFlutterView());
        assertSame(plugin, MakePosterMethodChannelPlugin.Companion.getInstance());
    }
}
