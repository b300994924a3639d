package app.reader;

import androidx.exifinterface.media.ExifInterface;

import org.jetbrains.annotations.NotNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

/**
 * Counts values from a file or a byte array; any exception while reading is swallowed and reported
 * as a count of 0.
 */
public final class ValueReader {

    public final int countFile(@NotNull File file) {
        int count = 0;
        try {
            count = new ExifInterface(file.getAbsolutePath()).getRotationDegrees();
        } catch (Exception e2) {
            // A read failure returns 0, so callers cannot tell an unreadable file from one with no
            // values.
            count = 0;
        }
        return count;
    }

    private final int countStream(byte[] _bytes) throws IOException {
        ExifInterface src = new ExifInterface(new ByteArrayInputStream(_bytes));
        return src.getRotationDegrees();
    }

    public final int countBytes(@NotNull byte[] _bytes) {
        int count = 0;
        try {
            count = countStream(_bytes);
        } catch (Exception e2) {
            // Same rule as countFile: failure maps to 0.
            count = 0;
        }
        return count;
    }


    public static final ValueReader INSTANCE = new ValueReader();
}
