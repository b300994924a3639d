package com.galnetra.magic.app;

import android.os.Bundle;

import com.galnetra.magic.liveModule.communication.MakePosterMethodChannelPlugin;

import io.flutter.app.FlutterActivity;
import io.flutter.plugins.GeneratedPluginRegistrant;

/**
 * The app's main screen: hosts the Flutter UI and registers the plugins.
 */
public class MainActivity extends FlutterActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GeneratedPluginRegistrant.registerWith(this);
        // This must come after super.onCreate, which creates the FlutterView this channel is bound
        // to.
        MakePosterMethodChannelPlugin.Companion.registerWith(this, getFlutterView());
    }
}
