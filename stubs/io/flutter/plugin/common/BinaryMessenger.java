// Stand-in for the Flutter engine's BinaryMessenger (the host of the plugins is not part of this project).
// Messages travel as the Java objects that Flutter's standard codec would decode, not as ByteBuffers.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void send(String channel, Object message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
