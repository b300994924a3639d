package app.reader;

import androidx.exifinterface.media.ExifInterface;

import org.jetbrains.annotations.NotNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

/**
 * Reads the EXIF rotation in degrees from a file or a byte array; any exception while reading is
 * swallowed and reported as 0.
 */
public final class ValueReader {

    public final int readFileRotation(@NotNull File file) {
        int rotation = 0;
        try {
            rotation = new ExifInterface(file.getAbsolutePath()).getRotationDegrees();
        } catch (Exception e2) {
            // A read failure returns 0, so callers cannot tell an unreadable file from one with no
            // rotation.
            rotation = 0;
        }
        return rotation;
    }

    private final int readStreamRotation(byte[] bytes) throws IOException {
        ExifInterface src = new ExifInterface(new ByteArrayInputStream(bytes));
        return src.getRotationDegrees();
    }

    public final int readBytesRotation(@NotNull byte[] bytes) {
        int rotation = 0;
        try {
            rotation = readStreamRotation(bytes);
        } catch (Exception e2) {
            // Same rule as readFileRotation: failure maps to 0.
            rotation = 0;
        }
        return rotation;
    }


    public static final ValueReader INSTANCE = new ValueReader();
}
