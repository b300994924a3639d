// Stand-in for the Flutter v1 embedding's FlutterNativeView: the engine side of a FlutterView.
package io.flutter.view;

import io.flutter.embedding.engine.dart.DartMessenger;

public class FlutterNativeView {
    public final DartMessenger messenger = new DartMessenger();
}
