// Stand-in for the Flutter engine's message routing. Messages from the Dart side go to the handler of their
// channel (no handler: a null reply, as in Flutter); messages the plugins send go to the Dart side's receiver.
package io.flutter.embedding.engine.dart;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.flutter.plugin.common.BinaryMessenger;

public class DartMessenger implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
    private volatile DartReceiver dart;

    /** The Dart side: what the plugins send (events, method calls into Dart) reaches it. */
    public interface DartReceiver {
        void onMessage(String channel, Object message, BinaryReply reply);
    }

    public void setDartReceiver(DartReceiver receiver) {
        this.dart = receiver;
    }

    /** A message from the Dart side to the platform handler of the channel. */
    public void dispatch(String channel, Object message, BinaryReply reply) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.reply(null);
        } else {
            handler.onMessage(message, reply);
        }
    }

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        DartReceiver receiver = dart;
        if (receiver != null) {
            receiver.onMessage(channel, message, callback);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }
}
