/*
 * Groups Android helpers: one checks whether a runtime permission is granted, one maps a
 * permission to a Chinese display name, and one reports whether an active network is connected.
 */
package com.ixbero.rtc.util;

import androidx.core.content.ContextCompat;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

public class RtcUtil {

    public static boolean checkPermission(Context context, String permission) {
        boolean isPermission;
        try {
            isPermission = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        } catch (RuntimeException e) {
            // A RuntimeException from the check is treated as the permission being granted.
            return true;
        }
        return isPermission;
    }

    public static String getPermissionName(String permission) {
        if (TextUtils.equals(permission, Manifest.permission.RECORD_AUDIO)) {
            // The three labels read "microphone permission", "camera permission" and "storage
            // permission".
            return "麦克风权限";
        } else if (TextUtils.equals(permission, Manifest.permission.CAMERA)) {
            return "相机权限";
        } else {
            // Any permission other than audio recording or camera gets the storage label.
            return "存储权限";
        }
    }


    public static boolean hasInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // Returns true only when an active network exists and is both available and connected.
            return info == null ? false : (info.isAvailable() ? info.isConnected() : false);
        }
    }
}
