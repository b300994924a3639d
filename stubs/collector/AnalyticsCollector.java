package collector;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.GzipSource;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the analytics collector that the SDK's logServer names (app.server.api.ServerApis): the dispatcher of a
 * MockWebServer on loopback (StandServers).
 * GET /key issues a 16-character AES key of its own for the device (uid). POST /submit gunzips the body,
 * base64-decodes it, AES-decrypts it with the key issued to that uid, splits it on 0x1F and keeps each JSON record.
 * Codes in the JSON body: 1 ok, 101 key not issued by this collector (or not the one the data was encrypted with),
 * 102 rate limited (more than {@link #limit} submissions in a window of {@link #windowMs}), 201 a record that is not
 * JSON. Every answer carries ubd-ratelimit-remain and ubd-ratelimit-reset (ms until the window resets).
 */
public class AnalyticsCollector extends Dispatcher {
    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /** The key issued to each uid. */
    public final Map<String, String> keys = new ConcurrentHashMap<>();
    /** The records received, as JSON text, in order. */
    public final List<String> records = new CopyOnWriteArrayList<>();
    public volatile int limit = 1000;
    public volatile long windowMs = 60000;
    public int used;
    public long windowStart = System.currentTimeMillis();
    private final SecureRandom random = new SecureRandom();

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String uid = url.queryParameter("uid");
        if (uid == null || uid.isEmpty()) {
            return new MockResponse().setResponseCode(400);
        }
        if ("GET".equals(request.getMethod()) && "/key".equals(url.encodedPath())) {
            if (url.queryParameter("appkeyx") == null || url.queryParameter("pkg") == null) {
                return new MockResponse().setResponseCode(400);
            }
            StringBuilder key = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                key.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
            }
            keys.put(uid, key.toString());
            return answer(200, 1, "data", "{\"key\":\"" + key + "\"}");
        }
        if ("POST".equals(request.getMethod()) && "/submit".equals(url.encodedPath())) {
            return submit(request, uid);
        }
        return new MockResponse().setResponseCode(404);
    }

    private MockResponse submit(RecordedRequest request, String uid) {
        long now = System.currentTimeMillis();
        if (now - windowStart >= windowMs) {
            windowStart = now;
            used = 0;
        }
        if (used >= limit) {
            return answer(503, 102, null, null);
        }
        String key = keys.get(uid);
        if (key == null) {
            return answer(200, 101, null, null);
        }
        String plain;
        try {
            Buffer body = request.getBody();
            if ("gzip".equals(request.getHeader("Content-Encoding"))) {
                body = new Buffer();
                body.writeAll(Okio.buffer(new GzipSource(request.getBody())));
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            plain = new String(cipher.doFinal(Base64.getDecoder().decode(body.readUtf8())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return answer(200, 101, null, null);
        }
        List<String> got = new CopyOnWriteArrayList<>();
        for (String record : plain.split("\u001f")) {
            if (record.isEmpty()) {
                continue;
            }
            try {
                got.add(new JSONObject(record).toString());
            } catch (JSONException e) {
                return answer(200, 201, null, null);
            }
        }
        used++;
        records.addAll(got);
        return answer(200, 1, null, null);
    }

    private MockResponse answer(int status, int code, String name, String json) {
        long reset = windowStart + windowMs - System.currentTimeMillis();
        return new MockResponse().setResponseCode(status).setBody("{\"code\":" + code
                + (name == null ? "" : ",\"" + name + "\":" + json)
                + ",\"ubd-ratelimit-remain\":" + Math.max(0, limit - used) + ",\"ubd-ratelimit-reset\":" + reset + "}");
    }
}
