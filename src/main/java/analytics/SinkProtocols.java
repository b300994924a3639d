/*
 * Keeps one file-backed sink per SinkLevel in a process-wide map and manages the files each sink
 * writes. create fills the map once with a NORMAL and a PRIORITIZED FileSink; get and getSink read
 * it and need create to have run first. A FileSink writes into a tmp file, rotateTmp renames a tmp
 * file into a bullet file, and listBulletFiles returns the bullet files newest first. File names
 * carry the level and process id, so processes sharing a directory pick distinct names.
 */
package analytics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;

import app.utils.LogUtil;
import app.utils.ValueProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 队列及协议
 */
public class SinkProtocols {

    public static final String TAG = "SinkProtocols";

    /**
     * Ordered by priority ascending, so PRIORITIZED (0) comes before NORMAL (10) when iterating.
     */
    public static volatile TreeMap<SinkLevel, Sink> sinks;

    public static void create(@NonNull Context context, @NonNull ValueProvider<Config> config) {
        LogUtil.error(TAG, "SinkProtocols.create() on pid " + android.os.Process.myPid());

        // Second and later calls keep the existing sinks and ignore the new context and config
        // provider.
        if (sinks != null) {
            LogUtil.warn(TAG, "SinkProtocols have already been created");
            return;
        }

        // Keys compare by their priority number, not by enum declaration order.
        sinks = new TreeMap<>((lhs, rhs) -> lhs.priority - rhs.priority);

        sinks.put(SinkLevel.NORMAL, new FileSink(context, config, SinkLevel.NORMAL));
        sinks.put(SinkLevel.PRIORITIZED, new FileSink(context, config, SinkLevel.PRIORITIZED));
    }

    public static boolean isPrioritized(SinkLevel sinkLevel) {
        // Compares priority numbers, so any level with priority 0 counts as prioritized.
        return sinkLevel.getPriority() == SinkLevel.PRIORITIZED.getPriority();
    }

    public static Map<SinkLevel, Sink> get() {
        LogUtil.debug(TAG, "SinkProtocols.get() on pid " + android.os.Process.myPid());
        // Read-only view over the live map; Collections.unmodifiableMap throws
        // NullPointerException if create has not run.
        return Collections.unmodifiableMap(sinks);
    }

    @Nullable
    public static Sink getSink(@NonNull SinkLevel sinkLevel) {
        LogUtil.debug(TAG, "SinkProtocols.get() on pid " + android.os.Process.myPid());
        return sinks.get(sinkLevel);
    }

    public enum SinkLevel {
        NORMAL(10),
        PRIORITIZED(0);

        public int priority;

        SinkLevel(int priority) {
            this.priority = priority;
        }

        public int getPriority() {
            return priority;
        }
    }

    public interface Sink {
        File getDirectory();

        File acquireTmpFile();

        File newTmpFile();

        File rotateTmp(File tmpFile) throws IOException;

        SinkLevel getLevel();

        Collection<File> listBulletFiles();
    }

    static class FileSink implements Sink {

        public final static String TMP_PREFIX = "_tmp_";
        public final static String BULLET_PREFIX = "bullet_";
        public final SinkLevel mLevel;
        public String bulletPrefix;
        public String tmpPrefix;
        public ValueProvider<Config> mConfig;
        public final File directory;

        public FileSink(Context context, ValueProvider<Config> config, SinkLevel level) {
            mLevel = level;
            mConfig = config;
            // Layout is filesDir/zyanalytics/<priority>, so PRIORITIZED writes under 0 and NORMAL
            // under 10.
            File dir = new File(new File(context.getFilesDir(), "zyanalytics"), String.valueOf(level.getPriority()));
            if (!dir.exists()) {
                // mkdirs is tried a second time if the first attempt fails; the outcome is not
                // checked after that.
                if (!dir.mkdirs()) {
                    dir.mkdirs();
                }
            }
            directory = dir;
        }

        @Override
        public File getDirectory() {
            return directory;
        }

        @Override
        public File newTmpFile() {
            final String prefix = getTmpPrefix();
            // Only builds a path; nothing is created on disk. Example: _tmp_NORMAL_42_1000, then
            // _tmp_NORMAL_42_1001_2 if that is taken, the counter rising on each retry with a
            // fresh timestamp.
            File file = new File(directory, prefix + System.currentTimeMillis());
            int counter = 2;
            while (file.exists()) {
                file = new File(directory, prefix + System.currentTimeMillis() + "_" + counter++);
            }
            return file;
        }

        @Override
        public File rotateTmp(File tmpFile) throws IOException {
            // A missing tmp file is skipped, but a fresh tmp path is returned either way.
            if (tmpFile.exists()) {
                // The content moves under a bullet name from newBulletFile, which uses the same
                // collision counter scheme.
                org.apache.commons.io.FileUtils.moveFile(tmpFile, newBulletFile());
            }
            return newTmpFile();
        }

        private File newBulletFile() {
            int counter;
            final String prefix = getBulletPrefix();
            File file = new File(directory, prefix + System.currentTimeMillis());
            counter = 2;
            while (file.exists()) {
                file = new File(directory, prefix + System.currentTimeMillis() + "_" + counter++);
            }
            return file;
        }


        @Override
        public SinkLevel getLevel() {
            return mLevel;
        }

        private String getBulletPrefix() {
            if (bulletPrefix == null) {
                // Cached on first use and includes the pid, e.g. bullet_NORMAL_42_, whose fields
                // BulletFileComparator splits.
                bulletPrefix = BULLET_PREFIX + mLevel.toString() + "_" + android.os.Process.myPid() + "_";
            }
            return bulletPrefix;
        }

        private String getTmpPrefix() {
            if (tmpPrefix == null) {
                tmpPrefix = TMP_PREFIX + mLevel.toString() + "_" + android.os.Process.myPid() + "_";
            }
            return tmpPrefix;
        }

        @Override
        public Collection<File> listBulletFiles() {
            final int l = BULLET_PREFIX.length();
            List<File> result = new ArrayList<>();
            for (File file : directory.listFiles()) {
                if (file.isFile()) {
                    String name = file.getName();
                    // The name must start with bullet_ and be longer than it, so tmp files never
                    // match.
                    if (l < name.length() && name.substring(0, l).equals(BULLET_PREFIX)) {
                        result.add(file);
                    }
                }
            }

            Collections.sort(result, new BulletFileComparator(this));

            return result;
        }

        @Override
        public File acquireTmpFile() {
            List<File> tmps = new ArrayList<>();
            for (File file : directory.listFiles()) {
                final String name = file.getName();
                // The first five characters are compared with _tmp_, which is exactly five long.
                if (file.isFile() && name.substring(0, 5).equals(TMP_PREFIX)) {
                    tmps.add(file);
                }
            }

            File acquire = null;

            for (File file : tmps) {
                // Keeps only the first tmp file under getMaxFileSize; every other tmp file, full
                // or not, is rotated into a bullet. With the 3000-byte default and files of 3500,
                // 1200 and 800 bytes, whichever small file comes first in listFiles order is kept
                // and the other two are rotated; that order is not specified.
                if (acquire == null && file.length() < mConfig.get().getMaxFileSize()) {
                    acquire = file;
                } else {
                    try {
                        rotateTmp(file);
                    } catch (IOException e) {
                        // A failed rotation is logged and that file stays in place without being
                        // acquired.
                        LogUtil.error(TAG, "rotateTmp() failed, has to give up the tmp file: " + file.getPath(), e);
                    }
                }
            }

            if (acquire != null) {
                return acquire;
            }

            // No usable tmp file was found: a new path is returned, not yet created on disk.
            return newTmpFile();
        }
    }
}
