/*
 * Reports memory figures: the device total parsed from the first line of /proc/meminfo, and a
 * snapshot pairing ActivityManager's available system memory with this process's JVM heap size and
 * usage, in KiB.
 */
package app.memory.render;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * 内存检测类
 */
public class MemoryUtils {

    /**
     * 获取总内存
     */
    public static long getTotalMemory() {
        try (FileReader localFileReader = new FileReader("/proc/meminfo");
             BufferedReader localBufferedReader = new BufferedReader(localFileReader)) {

            String totolStr = localBufferedReader.readLine();
            // A line such as 'MemTotal:  3903488 kB' splits on whitespace into three tokens, so
            // index 1 is the number, already in kB.
            String[] strings = totolStr.split("\\s+");

            return Long.valueOf(strings[1]);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, including an empty file where readLine yields null, returns 0.
        return 0;
    }

    public static MemorySnapshot getMemorySnapshot(Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(info);

            long totalMemory = Runtime.getRuntime().totalMemory();
            long freeMemory = Runtime.getRuntime().freeMemory();

            MemorySnapshot snapshot = new MemorySnapshot();
            snapshot.availableMemory = info.availMem / 1024;
            snapshot.totalMemory = totalMemory / 1024;
            // Used heap is allocated minus free: 8388608 bytes allocated with 2097152 free gives
            // 6291456 bytes, which is 6144 KiB.
            snapshot.usedMemory = (totalMemory - freeMemory) / 1024;
            return snapshot;
        } catch (Exception e) {
            // Any failure yields null instead of a snapshot, so callers must check for null.
            return null;
        }
    }

    static class MemorySnapshot {

        public long availableMemory;

        public long totalMemory;

        public long usedMemory;

    }

}
