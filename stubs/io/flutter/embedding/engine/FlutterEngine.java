// Stand-in for the Flutter engine (v2 embedding), which the v1 app start does not create.
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.dart.DartMessenger;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor(new DartMessenger());

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
