package com.ixbero.rtc.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * 应用内悬浮窗：一个挂在WindowManager上的View，需要悬浮窗权限
 */
public class FloatWindow {

    /**
     * build only replaces this reference. Call destroy first, or the previous view stays on the
     * window.
     */
    public static FloatWindow sFloatWindow;

    public final Context context;
    public final View view;
    public final WindowManager.LayoutParams layoutParams;
    public final PermissionListener permissionListener;
    public boolean isAdded;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static FloatWindow get() {
        return sFloatWindow;
    }

    public static void destroy() {
        // After destroy the view is removed from the window and get returns null.
        if (sFloatWindow != null) {
            sFloatWindow.forceHide();
            sFloatWindow = null;
        }
    }

    FloatWindow(Builder builder) {
        context = builder.context;
        view = builder.view;
        permissionListener = builder.permissionListener;
        // TYPE_APPLICATION_OVERLAY is used from API 26, because apps can no longer use TYPE_PHONE
        // there. Both types need the overlay permission.
        layoutParams = new WindowManager.LayoutParams(builder.width, builder.height,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // With START | TOP gravity, x and y are offsets from the top-left corner of the screen.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.x = builder.x;
        layoutParams.y = builder.y;
    }

    public void show() {
        // Without the overlay permission, nothing is added and onFail is called on every show.
        if (!Settings.canDrawOverlays(context)) {
            if (permissionListener != null) {
                permissionListener.onFail();
            }
            return;
        }
        // The view is added only once. Later calls just make it visible again, and onSuccess fires
        // only on the first add.
        if (!isAdded) {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(view, layoutParams);
            isAdded = true;
            if (permissionListener != null) {
                permissionListener.onSuccess();
            }
        }
        view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // hide keeps the view attached to the window manager; forceHide removes it.
        view.setVisibility(View.GONE);
    }

    public void forceHide() {
        if (isAdded) {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(view);
            isAdded = false;
        }
    }

    public static class Builder {
        public final Context context;
        public View view;
        public int width;
        public int height;
        public int x;
        public int y;
        public boolean desktopShow;
        public boolean filterShow;
        public Class<?>[] filterActivities;
        public PermissionListener permissionListener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setX(int x) {
            this.x = x;
            return this;
        }

        public Builder setY(int y) {
            this.y = y;
            return this;
        }

        public Builder setDesktopShow(boolean desktopShow) {
            this.desktopShow = desktopShow;
            return this;
        }

        public Builder setFilter(boolean show, Class<?>... activities) {
            this.filterShow = show;
            this.filterActivities = activities;
            return this;
        }

        public Builder setPermissionListener(PermissionListener permissionListener) {
            this.permissionListener = permissionListener;
            return this;
        }

        public void build() {
            // build stores the window instead of returning it. Callers reach it through get.
            sFloatWindow = new FloatWindow(this);
        }
    }
}
