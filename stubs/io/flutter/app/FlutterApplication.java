// Stand-in for the Flutter v1 embedding's FlutterApplication.
package io.flutter.app;

import android.app.Application;

/**
 * Unlike Flutter's, onCreate here starts no FlutterMain initialization.
 */
public class FlutterApplication extends Application {
}
