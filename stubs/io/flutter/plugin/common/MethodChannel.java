// Stand-in for the Flutter engine's MethodChannel. A reply is sent as the standard codec's envelopes:
// [result] for success, [code, message, details] for an error, null for a method not implemented.
package io.flutter.plugin.common;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, final Result callback) {
        messenger.send(name, new MethodCall(method, arguments), callback == null ? null : new BinaryMessenger.BinaryReply() {
            @Override
            public void reply(Object reply) {
                if (reply == null) {
                    callback.notImplemented();
                } else if (((List<?>) reply).size() == 1) {
                    callback.success(((List<?>) reply).get(0));
                } else {
                    List<?> error = (List<?>) reply;
                    callback.error((String) error.get(0), (String) error.get(1), error.get(2));
                }
            }
        });
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new BinaryMessenger.BinaryMessageHandler() {
            @Override
            public void onMessage(Object message, final BinaryMessenger.BinaryReply reply) {
                Result result = new Result() {
                    @Override
                    public void success(Object value) {
                        reply.reply(Collections.singletonList(value));
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        reply.reply(Arrays.asList(code, message, details));
                    }

                    @Override
                    public void notImplemented() {
                        reply.reply(null);
                    }
                };
                try {
                    handler.onMethodCall((MethodCall) message, result);
                } catch (RuntimeException e) {
                    result.error("error", e.getMessage(), null);
                }
            }
        });
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
