/*
 * Appends serialized event batches to a temporary file supplied by the sink protocol, and switches
 * to another file when the batch is prioritized, a write fails, the file exceeds the configured
 * size, or it is older than five minutes. Opening a writer walks a fallback chain: reuse the
 * available tmp file, ask the protocol to rotate it, then create a new one. If every step fails
 * the writer stays null, and the failure time limits reopen attempts to one per 30 seconds.
 * Batches that cannot be written are broadcast as failure notices, and each rotation broadcasts a
 * refresh for the level. SinkChannel calls it only from its persist thread; it has no locking of
 * its own.
 */
package app.sink;

import androidx.annotation.NonNull;

import android.content.Context;

import analytics.Config;
import analytics.Event;
import analytics.EventFactory;
import analytics.SinkProtocols;
import app.utils.LogUtil;
import app.utils.ValueProvider;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 基于文件系统的存储接收器
 * 保持并管理着一个缓冲文件，在适当的时候将缓冲文件刷入存储文件系统中。
 */
public class FileSink {
    public static final String TAG = "SHWSink";

    public final Context mContext;
    public File tmpFile;
    public BufferedWriter writer;
    /**
     * Counts characters of appended strings, not encoded bytes; it is seeded from the file length
     * when an existing tmp file is reused.
     */
    public long bytesWritten;
    public ValueProvider<Config> configProvider;
    public SinkProtocols.Sink mProtocol;
    /**
     * Zero lets the first retry happen at once; Long.MAX_VALUE while the writer is ready makes the
     * elapsed time negative, so no retry is scheduled.
     */
    public long lastFailureTime = 0;

    public FileSink(@NonNull Context context
            , @NonNull ValueProvider<Config> configProvider
            , @NonNull SinkProtocols.Sink protocol) {
        mContext = context;
        this.configProvider = configProvider;
        mProtocol = protocol;
        // The writer is opened immediately, so file I/O happens on the thread that constructs the
        // sink.
        ensureWriter();
    }

    private void rotateTmpFile() {
        // first, release current tmp
        try {
            writer.close();
        } catch (IOException e) {
            try {
                writer.close();
            } catch (IOException ignored) {
                LogUtil.error(TAG, "[change tmp] closing tmp sink file failed", e);
            }
        }

        bytesWritten = 0;
        writer = null;
        File newTmpFile = null;
        try {
            LogUtil.debug(TAG, "[change tmp] rotating tmp ...");
            // The old file is handed to the protocol; whatever it returns becomes the new target,
            // and a null result falls through to creating a fresh file.
            newTmpFile = mProtocol.rotateTmp(tmpFile);
        } catch (Throwable e) {
            LogUtil.error(TAG, "[change tmp] failed to rotate tmp file", e);
        }

        // swap writer
        try {
            if (newTmpFile != null) {
                LogUtil.debug(TAG, "[change tmp] from rotated tmp ...");
                // Append mode keeps any content the rotated file already has.
                writer = new BufferedWriter(new FileWriter(newTmpFile, true));
                tmpFile = newTmpFile;

                markWriterReady();

                return;
            }
        } catch (Throwable e) {
            LogUtil.error(TAG, "[change tmp] failed from rotated tmp", e);
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }

        try {
            LogUtil.debug(TAG, "[change tmp] from new tmp ...");
            // Last fallback: a brand-new tmp file from the protocol.
            newTmpFile = mProtocol.newTmpFile();
            writer = new BufferedWriter(new FileWriter(newTmpFile, true));
            tmpFile = newTmpFile;

            markWriterReady();

            return;
        } catch (Throwable e) {
            LogUtil.error(TAG, "[change tmp] still failed from new tmp", e);

            markWriterFailed();

            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }

        // reset writer to null
        writer = null;
        // Leaving both fields null makes sinkEvents broadcast failures until the 30-second retry
        // window reopens a writer.
        tmpFile = null;
    }

    private void ensureWriter() {
        // try to get available tmp file to create a new writer the first time
        try {
            LogUtil.debug(TAG, "[ensure writer] from available tmp ...");
            tmpFile = mProtocol.acquireTmpFile();
            // Resuming the count from the file length makes the size limit include content written
            // before this sink existed.
            bytesWritten = tmpFile.length();
            writer = new BufferedWriter(new FileWriter(tmpFile, true));

            markWriterReady();

            return;
        } catch (Throwable e) {
            LogUtil.error(TAG, "[ensure writer] failed from available tmp", e);
        }

        // then, release current tmp and create new tmp for writer
        try {
            LogUtil.debug(TAG, "[ensure writer] after rotating tmp ...");
            // tmpFile here is whatever the first step left, which is still null when
            // acquireTmpFile threw during construction.
            File newTmpFile = mProtocol.rotateTmp(tmpFile);
            writer = new BufferedWriter(new FileWriter(newTmpFile, true));
            tmpFile = newTmpFile;

            markWriterReady();

            return;
        } catch (Throwable e) {
            LogUtil.error(TAG, "[ensure writer] failed after rotating", e);
        }

        // then, try to use newly created tmp file
        try {
            LogUtil.debug(TAG, "[ensure writer] from new tmp ...");
            File newTmpFile = mProtocol.newTmpFile();
            writer = new BufferedWriter(new FileWriter(newTmpFile, true));
            tmpFile = newTmpFile;

            markWriterReady();

            return;
        } catch (Throwable e) {
            LogUtil.error(TAG, "[ensure writer] still failed from new tmp", e);

            markWriterFailed();

        }

        // finally, make writer to be null
        writer = null;
        tmpFile = null;
    }

    private boolean shouldRetryWriter() {
        final long DEFAULT_MIN_WRITER_RETRY_INTERVAL = 30000L; // 30 seconds
        // Example: a failure at time t allows the next attempt only at t + 30000 ms or later.
        return System.currentTimeMillis() - lastFailureTime >= DEFAULT_MIN_WRITER_RETRY_INTERVAL;
    }

    private void markWriterReady() {
        lastFailureTime = Long.MAX_VALUE;
    }

    private void markWriterFailed() {
        lastFailureTime = System.currentTimeMillis();
    }

    public void sinkEvents(Iterator<Event> events, SinkProtocols.SinkLevel level) {
        // A missing writer is reopened only after the retry interval, so repeated batches do not
        // hammer a failing file system.
        if (null == writer && shouldRetryWriter()) {
            ensureWriter();
        }

        // Serializing before the writer check lets a failure broadcast carry the batch content.
        String eventStr = serializeEvents(events);
        if (eventStr == null || eventStr.length() <= 0) {
            LogUtil.error(TAG, "events content is empty, skip sinking to storage");
            return;
        }

        if (null == writer) {
            // Without a writer the batch goes out as a failure broadcast and no rotation is
            // attempted.
            SinkNotifies.notifySinkFailure(mContext, eventStr);
            return;
        }

        if (eventStr == null || eventStr.length() <= 0) {
            LogUtil.error(TAG, "events content is empty, skip sinking to storage");
            return;
        }

        // Priority comes from the protocol's level, not from the level argument, which is used
        // only for the refresh broadcast.
        final boolean isPriority = SinkProtocols.isPrioritized(mProtocol.getLevel());

        boolean writeFailed = false;
        try {
            writer.write(eventStr);
            writer.flush();

            bytesWritten += eventStr.length();
        } catch (IOException e) {
            LogUtil.error(TAG, "writing to tmp sink file failed", e);
            // notify listeners so the upper layer can handle the content
            SinkNotifies.notifySinkFailure(mContext, eventStr);
            writeFailed = true;
        }

        // test if to rotate tmp files
        Config config = configProvider.get();
        final long MAX_FILE_SIZE = config.getMaxFileSize();
        final long MAX_TMP_LONGEVITY = 5 * 60 * 1000; // 5 minutes

        final String[] parts = tmpFile.getName().split("_");
        // The text after the last "_" in the file name is read as the creation time in
        // milliseconds, so "tmp_12345" yields 12345; a name without "_" yields 0, which makes the
        // age exceed five minutes.
        final long tmpCreateTime = parts != null && parts.length > 1 ? Long.parseLong(parts[parts.length - 1]) : 0L;
        final long tmpLongevity = System.currentTimeMillis() - tmpCreateTime;

        // Any single condition rotates; for example with a 1000 limit, a file at 990 after a
        // 20-character write rotates.
        if (isPriority || writeFailed || tmpFile.length() >= MAX_FILE_SIZE || bytesWritten >= MAX_FILE_SIZE || tmpLongevity >= MAX_TMP_LONGEVITY) {
            rotateTmpFile();
            // The refresh is broadcast even if rotation ended without a writer.
            SinkNotifies.notifySinkRefreshed(mContext, level);
        }
    }

    public static String serializeEvents(Iterator<Event> iterator) {
        StringBuilder builder = new StringBuilder();

        for (Iterator<Event> it = iterator; it.hasNext(); ) {
            Event record = it.next();

            if (record == null) continue;

            JSONObject json = EventFactory.toJson(record);
            if (json != null) {
                builder.append(json.toString()).append("\u001f");
            }
        }

        return builder.toString();
    }
}
