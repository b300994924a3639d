/*
 * Requests the camera, audio, phone-state and storage runtime permissions for an Activity and
 * handles the outcome. requestPermissions() collects those not yet granted into
 * mDeniedPermissionList, copies them into mDeniedPermissions and asks the system under
 * PERMISSION_REQUEST_CODE. The Activity must then pass its permission result to
 * onRequestPermissionsResult(). If any permission was denied, a dialog either opens the app's
 * settings page, setting isOpenSettings, or reports the refusal through OnPermissionListener.
 */
package com.galnetra.magic.liveModule;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限请求工具类
 */
public final class PermissionRequester {

    /**
     * Request code sent to the system and matched in onRequestPermissionsResult; results under any
     * other code are ignored.
     */
    public final int PERMISSION_REQUEST_CODE = 1000;
    /**
     * The full set checked on each request; only the ungranted ones among these are asked for.
     */
    public final String[] mPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Filled lazily and cleared at the start of each requestPermissions(), so a request holds only
     * the permissions denied at that call.
     */
    public List<String> mDeniedPermissionList;
    public Activity mActivity;
    public String[] mDeniedPermissions;
    /**
     * Set when the user picks the settings button and reset by requestPermissions(), so the host
     * can tell on return whether the user went to the settings page.
     */
    public boolean isOpenSettings;

    public interface OnPermissionListener {
        void onPermissionDenyClick();
    }

    public PermissionRequester(@NotNull Activity activity) {
        mActivity = activity;
    }

    private void addDeniedPermission(String permission) {
        if (this.mDeniedPermissionList == null) {
            this.mDeniedPermissionList = new ArrayList<>();
        }
        this.mDeniedPermissionList.add(permission);
    }

    /**
     * Adds each permission in mPermissions that is not granted to mDeniedPermissionList and
     * returns true if there was at least one. Below Android 6.0 it returns false, so nothing is
     * requested.
     */
    private boolean isHasDeniedPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasDenied = false;
            for (String permission : this.mPermissions) {
                if (ContextCompat.checkSelfPermission(this.mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this.mActivity, permission)) {
                        addDeniedPermission(permission);
                    } else {
                        addDeniedPermission(permission);
                    }
                    hasDenied = true;
                }
            }
            return hasDenied;
        }
        return false;
    }

    /**
     * Opens the system app-details screen for this package, where the user can grant the
     * permissions by hand.
     */
    private void openSettings() {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", this.mActivity.getPackageName(), null));
        this.mActivity.startActivity(intent);
    }

    /**
     * Both buttons share one listener, which tells them apart by its which argument; nothing is
     * shown when mActivity is null.
     */
    private void showDialog(@StringRes int titleRes, @StringRes int msgRes, @StringRes int okRes, @StringRes int cancelRes, DialogInterface.OnClickListener onClickListener) {
        if (this.mActivity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.mActivity).setTitle(this.mActivity.getString(titleRes)).setMessage(this.mActivity.getString(msgRes)).setNegativeButton(this.mActivity.getString(cancelRes), onClickListener);
            builder.setPositiveButton(this.mActivity.getString(okRes), onClickListener).create().show();
        }
    }

    public final boolean isOpenSettings() {
        return this.isOpenSettings;
    }

    /**
     * Scans the results only for PERMISSION_REQUEST_CODE and stops at the first entry not granted,
     * so [GRANTED, DENIED, GRANTED] sets hasDenied at index 1. All-granted or empty results show
     * no dialog.
     */
    public final void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults, @NotNull final OnPermissionListener listener) {
        boolean hasDenied = false;
        if (this.PERMISSION_REQUEST_CODE == requestCode) {
            int length = permissions.length;
            int index = 0;
            while (true) {
                if (index >= length) {
                    break;
                } else if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    hasDenied = true;
                    break;
                } else {
                    index++;
                }
            }
        }
        if (hasDenied) {
            showDialog(R.string.live_module_open_settings_title, R.string.live_module_open_settings_msg, R.string.live_module_live_ok, R.string.live_module_live_cancel, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // -1 is the positive button
                    if (which != DialogInterface.BUTTON_POSITIVE) {
                        if (listener != null) {
                            listener.onPermissionDenyClick();
                        }
                    } else {
                        isOpenSettings = true;
                        openSettings();
                    }
                }
            });
        }
    }

    public final void requestPermissions() {
        // Clears state left by the previous request so old denials are not requested again.
        isOpenSettings = false;
        if (this.mDeniedPermissionList != null) {
            this.mDeniedPermissionList.clear();
        }
        // When this is true, addDeniedPermission has created the list, so it is non-null here.
        // With only CAMERA and RECORD_AUDIO ungranted, mDeniedPermissions becomes a two-element
        // array in mPermissions order.
        if (isHasDeniedPermissions()) {
            this.mDeniedPermissions = new String[this.mDeniedPermissionList.size()];
            int size = this.mDeniedPermissionList.size();
            for (int i = 0; i < size; i++) {
                this.mDeniedPermissions[i] = this.mDeniedPermissionList.get(i);
            }
            ActivityCompat.requestPermissions(this.mActivity, this.mDeniedPermissions, this.PERMISSION_REQUEST_CODE);
        }
    }
}
