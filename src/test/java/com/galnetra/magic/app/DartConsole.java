package com.galnetra.magic.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.flutter.plugin.common.MethodCall;

/**
 * The program's start: the app under Robolectric (MainApplication from the manifest, then MainActivity), with
 * standard input playing the Dart side. Each line `<channel> <method> <JSON arguments>` is a method call on that
 * channel (`listen` on an event channel subscribes to it); replies, events and calls into Dart are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class DartConsole {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final String EOF = "\u0000";

    public static void main(String[] args) {
        System.exit(new JUnitCore().run(Request.method(DartConsole.class, "console")).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void console() throws Exception {
        StandServers.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartSide dart = new DartSide(activity);
        dart.addListener((channel, message) -> print(channel, message instanceof MethodCall
                ? "invoke " + ((MethodCall) message).method + " " + GSON.toJson(((MethodCall) message).arguments)
                : "event " + envelope(message)));
        print("app", "started " + activity.getApplication().getClass().getName() + " " + activity.getClass().getName());
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (Exception ignored) {
            }
            lines.add(EOF);
        });
        reader.setDaemon(true);
        reader.start();
        long drainUntil = Long.MAX_VALUE;
        while (System.currentTimeMillis() < drainUntil) {
            String line = lines.poll(20, TimeUnit.MILLISECONDS);
            dart.idle();
            if (EOF.equals(line)) {
                drainUntil = System.currentTimeMillis() + Long.getLong("console.drainMs", 3000);
                continue;
            }
            if (line == null || line.trim().isEmpty()) {
                continue;
            }
            String[] parts = line.trim().split("\\s+", 3);
            Object arguments = parts.length > 2 ? toDart(JsonParser.parseString(parts[2])) : null;
            String method = parts.length > 1 ? parts[1] : "";
            dart.send(parts[0], method, arguments, reply -> print(parts[0], "reply " + method + " " + envelope(reply)));
        }
        StandServers.stop();
    }

    private static synchronized void print(String channel, String text) {
        System.out.println("< " + channel + " " + text);
        System.out.flush();
    }

    private static String envelope(Object message) {
        if (message == null) {
            return "notImplemented";
        }
        List<?> list = (List<?>) message;
        return list.size() == 1 ? "success " + GSON.toJson(list.get(0))
                : "error " + list.get(0) + " " + list.get(1) + " " + GSON.toJson(list.get(2));
    }

    /** A JSON value as Flutter's standard codec hands it to Java. */
    static Object toDart(JsonElement json) {
        if (json.isJsonNull()) {
            return null;
        }
        if (json.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            json.getAsJsonArray().forEach(e -> list.add(toDart(e)));
            return list;
        }
        if (json.isJsonObject()) {
            Map<String, Object> map = new HashMap<>();
            json.getAsJsonObject().entrySet().forEach(e -> map.put(e.getKey(), toDart(e.getValue())));
            return map;
        }
        JsonPrimitive p = json.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isString()) {
            return p.getAsString();
        }
        String n = p.getAsString();
        if (n.contains(".") || n.contains("e") || n.contains("E")) {
            return p.getAsDouble();
        }
        long value = p.getAsLong();
        return value == (int) value ? (Object) (int) value : (Object) value;
    }
}
