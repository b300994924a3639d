/*
 * Checks through ContextCompat whether the app holds a given permission, and returns true only for
 * PERMISSION_GRANTED.
 */
package app.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtil {

    /**
     * 是否允许使用权限
     */
    public static boolean hasPermission(Context ctx, String permission) {
        return ContextCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED;
    }

}
