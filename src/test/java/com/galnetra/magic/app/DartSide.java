package com.galnetra.magic.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

/**
 * Plays the Dart side of the app: calls the platform channels and keeps what the plugins send back.
 * Waiting runs the main looper, its clock following real time.
 */
public class DartSide implements DartMessenger.DartReceiver {
    /** What the plugins sent on each channel: events ([value], [code, message, details], null) and MethodCalls. */
    public final Map<String, List<Object>> received = new ConcurrentHashMap<>();
    private final DartMessenger messenger;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private long lastIdle = System.currentTimeMillis();

    public interface Listener {
        void onMessage(String channel, Object message);
    }

    public DartSide(MainActivity activity) {
        this.messenger = activity.getFlutterView().getFlutterNativeView().messenger;
        // From here on, everything the plugins send toward Dart comes to onMessage.
        messenger.setDartReceiver(this);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onMessage(String channel, Object message, BinaryMessenger.BinaryReply reply) {
        // An end of stream (null) is kept as "endOfStream", so it shows in messages() but never in
        // events().
        received.computeIfAbsent(channel, k -> new CopyOnWriteArrayList<>()).add(message == null ? "endOfStream" : message);
        for (Listener listener : listeners) {
            listener.onMessage(channel, message);
        }
        // Calls into Dart are answered with null, which the caller takes as not implemented.
        if (reply != null && message instanceof MethodCall) {
            reply.reply(null);
        }
    }

    /** Sends a method call; its reply envelope, [result], [code, message, details] or null, goes to the callback. */
    public void send(String channel, String method, Object arguments, BinaryMessenger.BinaryReply callback) {
        messenger.dispatch(channel, new MethodCall(method, arguments), callback);
    }

    /** Sends a method call and waits for its reply envelope. */
    public Object call(String channel, String method, Object arguments) {
        // `this` marks "no reply yet", because a real reply may itself be null.
        final Object[] reply = {this};
        send(channel, method, arguments, r -> reply[0] = r);
        if (!waitFor(() -> reply[0] != this, 20000)) {
            throw new AssertionError("no reply to " + channel + " " + method);
        }
        return reply[0];
    }

    /** The result of a call that succeeded. */
    public Object success(String channel, String method, Object arguments) {
        Object reply = call(channel, method, arguments);
        // Only a one-element list is a success; a three-element list is an error, and null means
        // not implemented.
        if (!(reply instanceof List) || ((List<?>) reply).size() != 1) {
            throw new AssertionError(method + " answered " + reply);
        }
        return ((List<?>) reply).get(0);
    }

    public List<Object> messages(String channel) {
        // The same list instance is returned, so a channel with no messages yet gets an empty list
        // that later fills.
        return received.computeIfAbsent(channel, k -> new CopyOnWriteArrayList<>());
    }

    /** The values of the events that arrived on a channel. */
    public List<Object> events(String channel) {
        List<Object> values = new ArrayList<>();
        for (Object message : messages(channel)) {
            // Only one-element lists are event values; errors, MethodCalls and "endOfStream" are
            // skipped.
            if (message instanceof List && ((List<?>) message).size() == 1) {
                values.add(((List<?>) message).get(0));
            }
        }
        return values;
    }

    /** Runs the main looper until the condition holds or the time is up. */
    public boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idle();
            SystemClock.sleep(0);
            try {
                // The pause lets background threads move on between looper runs.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        // Run once more so that whatever the condition's last step queued is handled before
        // returning.
        idle();
        return true;
    }

    /** Runs what is due on the main looper, moving its clock on by the real time that passed. */
    public void idle() {
        long now = System.currentTimeMillis();
        // Math.max keeps the step from going negative if the wall clock moves back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - lastIdle)));
        lastIdle = now;
    }
}
