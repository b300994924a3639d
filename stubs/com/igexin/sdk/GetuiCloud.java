// Stand-in for the Getui push cloud (not part of any served package): keeps which app instance holds each client
// id and delivers transmissions to its GTIntentService on the main thread. The RTC stand-in server sends through it.
package com.igexin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GetuiCloud {
    private static final Map<String, Device> DEVICES = new ConcurrentHashMap<>();
    /** Every transmission sent, delivered or not, as [clientId, payload]. */
    public static final List<String[]> SENT = new CopyOnWriteArrayList<>();

    private static final class Device {
        final Context context;
        final Class<? extends GTIntentService> service;

        Device(Context context, Class<? extends GTIntentService> service) {
            this.context = context;
            this.service = service;
        }
    }

    private GetuiCloud() {
    }

    static void register(String clientId, Context context, Class<? extends GTIntentService> service) {
        DEVICES.put(clientId, new Device(context, service));
        onService(clientId, s -> s.onReceiveClientId(context, clientId));
    }

    /** Pushes a transmission to the device holding the client id; false when no device holds it. */
    public static boolean transmit(String clientId, String payload) {
        SENT.add(new String[]{clientId, payload});
        GTTransmitMessage message = new GTTransmitMessage(payload.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return onService(clientId, s -> s.onReceiveMessageData(DEVICES.get(clientId).context, message));
    }

    private static boolean onService(String clientId, java.util.function.Consumer<GTIntentService> call) {
        Device device = clientId == null ? null : DEVICES.get(clientId);
        if (device == null || device.service == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                call.accept(device.service.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        return true;
    }
}
