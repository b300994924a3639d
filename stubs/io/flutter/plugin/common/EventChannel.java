// Stand-in for the Flutter engine's EventChannel: the Dart side's "listen" and "cancel" calls reach the
// StreamHandler; events go back as [event], errors as [code, message, details], the end of the stream as null.
package io.flutter.plugin.common;

import java.util.Arrays;
import java.util.Collections;

public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(final StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new BinaryMessenger.BinaryMessageHandler() {
            @Override
            public void onMessage(Object message, BinaryMessenger.BinaryReply reply) {
                MethodCall call = (MethodCall) message;
                try {
                    // Unlike Flutter, no active sink is tracked: cancel without listen succeeds, a
                    // repeat listen skips onCancel, and old sinks still send.
                    if ("listen".equals(call.method)) {
                        handler.onListen(call.arguments, new EventSink() {
                            @Override
                            public void success(Object event) {
                                messenger.send(name, Collections.singletonList(event), null);
                            }

                            @Override
                            public void error(String code, String message, Object details) {
                                messenger.send(name, Arrays.asList(code, message, details), null);
                            }

                            @Override
                            public void endOfStream() {
                                messenger.send(name, null, null);
                            }
                        });
                    } else if ("cancel".equals(call.method)) {
                        handler.onCancel(call.arguments);
                    } else {
                        reply.reply(null);
                        return;
                    }
                    reply.reply(Collections.singletonList(null));
                } catch (RuntimeException e) {
                    reply.reply(Arrays.asList("error", e.getMessage(), null));
                }
            }
        });
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
