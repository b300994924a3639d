package analytics;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 一条统计记录: key, 序号, 时间和属性
 */
public class Event {
    /**
     * One counter for the whole process, so ids start at 1 and stay unique across threads.
     */
    public static final AtomicLong ids = new AtomicLong();

    public final long id = ids.incrementAndGet();
    public final long time = System.currentTimeMillis();
    public final String key;
    public final JSONObject data;
    public final boolean immediate;

    public Event(String key, JSONObject data, boolean immediate) {
        this.key = key;
        this.data = data;
        this.immediate = immediate;
    }

    public long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public boolean isImmediate() {
        return immediate;
    }

    /**
     * Counts characters, not encoded bytes. Key "_json" with data {} gives 5 + 2 = 7.
     */
    public long estimateBytes() {
        return key.length() + data.toString().length();
    }
}
