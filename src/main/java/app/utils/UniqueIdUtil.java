/*
 * Supplies a persistent device id. get first reads a cached id file in internal storage, then a
 * file of the same name in external app storage. Only when neither yields non-empty text does it
 * ask UTDevice for an id through createUniqueId. createUniqueId writes the id to internal storage
 * and tries external storage only if that write throws. It returns the id either way.
 */
package app.utils;

import androidx.annotation.Nullable;

import android.content.Context;

import com.ut.device.UTDevice;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

public class UniqueIdUtil {

    @SuppressWarnings("WeakerAccess")
    public static final String TAG = "UniqueId";

    @Nullable
    public static String get(Context context) {
        String uniqueId = null;
        // read from internal cache first
        File file = getInternalIdFile(context);
        // A read failure is logged and falls through to the next source instead of aborting.
        if (file.exists() && file.isFile()) {
            try {
                uniqueId = FileUtils.readFileToString(file, Charsets.UTF_8);
                // An empty file counts as missing, so the search goes on.
                if (uniqueId != null && uniqueId.length() > 0) {
                    return uniqueId;
                }
            } catch (IOException e) {
                LogUtil.w(TAG, "reading uniqueId from internal cache failed, " + file.getPath(), e);
            }
        }
        // read from external cache if can't read uniqueId from internal
        file = getExternalIdFile(context);
        if (file.exists() && file.isFile()) {
            try {
                uniqueId = FileUtils.readFileToString(file, Charsets.UTF_8);
                if (uniqueId != null && uniqueId.length() > 0) {
                    return uniqueId;
                }
            } catch (IOException e) {
                LogUtil.w(TAG, "reading uniqueId from external cache failed, " + file.getPath(), e);
            }
        }
        // generate unique id if can't read uniqueId from internal and external
        return createUniqueId(context);
    }

    public static File getExternalIdFile(Context context) {
        // getExternalFilesDir(null) can return null when external storage is not mounted.
        File dir = context.getExternalFilesDir(null);
        return new File(dir, "zy_unique_id.bin");
    }

    public static File getInternalIdFile(Context context) {
        File dir = context.getFilesDir();
        return new File(dir, "zy_unique_id.bin");
    }

    public static String createUniqueId(Context context) {
        // A null or empty id from UTDevice is not cached and null is returned, so the next get
        // tries again.
        String uniqueId = UTDevice.getUtdid(context);
        if (uniqueId != null && uniqueId.length() > 0) {
            File file = null;
            // save uniqueId to internal cache
            try {
                file = getInternalIdFile(context);
                // On success only the internal copy is written. The external copy is written only
                // if this write throws.
                FileUtils.writeStringToFile(file, uniqueId, Charsets.UTF_8);
            } catch (IOException e) {
                LogUtil.e(TAG, "writing uniqueId to internal cache failed, " + file.getPath(), e);
                // use external cache as a compensation
                try {
                    file = getExternalIdFile(context);
                    if (file != null) {
                        FileUtils.writeStringToFile(file, uniqueId, Charsets.UTF_8);
                    }
                } catch (IOException ex) {
                    LogUtil.e(TAG, "writing uniqueId to external cache failed, " + file.getPath(), ex);
                }
            }
            // Returned even when both writes failed. In that case nothing is cached, so the next
            // get calls createUniqueId again.
            return uniqueId;
        }
        return null;
    }

}
