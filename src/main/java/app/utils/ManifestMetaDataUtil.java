/*
 * Reads one string value from the meta-data entries of this app's manifest application element,
 * returning null when it is absent or cannot be read.
 */
package app.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ManifestMetaDataUtil {

    public static final String TAG = "ManifestMetaData";

    @Nullable
    public static String getMetaData(@NonNull Context context, @NonNull String name) {
        String value = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle;
            // metaData is null when the manifest declares no meta-data, in which case the value
            // stays null.
            if ((bundle = info.metaData) != null) {
                // getString returns null for a missing key or for a value not stored as a string,
                // such as a bare integer.
                value = bundle.getString(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "Failed to load meta-data, NameNotFound", e);
        } catch (NullPointerException e) {
            LogUtil.e(TAG, "Failed to load meta-data, NullPointer", e);
        }
        return value;
    }

}
