package app.reader;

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
            count = new a.l.a.a_2(file.getAbsolutePath()).jn();
        } catch (Exception e2) {
            // A read failure returns 0, so callers cannot tell an unreadable file from one with no
            // values.
            count = 0;
        }
        return count;
    }

    private final int countStream(byte[] _bytes) throws IOException {
        a.l.a.a_2 src = new a.l.a.a_2(new ByteArrayInputStream(_bytes));
        return src.jn();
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
