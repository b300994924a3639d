package app.location;

import androidx.annotation.Nullable;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import analytics.Analytics;

import app.utils.LogUtil;
import app.utils.PermissionUtil;

/**
 * Reads the last known location and registers passive location updates
 * that are forwarded to analytics.
 */

public class LocationHelper {

    /*
     * Static Fields
     */

    public static final String TAG = "SHWLocation";

    /*
     * Instance Fields
     */

    public PassiveLocationListener mListener = new PassiveLocationListener();

    /*
     * Nested Classes
     */

    /**
     * {@link LocationListener} that forwards passive location updates to analytics.
     */
    private static class PassiveLocationListener implements LocationListener {

        /**
         * Called by the location manager with each passive fix; nothing is filtered here.
         */
        @Override
        public void onLocationChanged(Location location) {
            Analytics.trackLocation(location);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }

    /**
     * Public, so callers may create instances besides the shared one from get().
     */
    public LocationHelper() {
    }

    /**
     * The holder class is loaded on the first get() call, so the shared instance is created lazily
     * and once.
     */
    private static class InstanceHolder {
        public static LocationHelper instance = new LocationHelper();
    }

    /*
     * Factory Methods
     */

    public static LocationHelper get() {
        return InstanceHolder.instance;
    }

    /*
     * Methods
     */

    /**
     * Returns the most accurate and timely previously detected location using GPS or Network.
     * <p/>
     * Where the most accurate location is determined by the smallest location accuracy value and
     * time elapsed from the system clock since the location was obtained.
     *
     * @param context Context used to get system service of {@link LocationManager}.
     * @return {@link Location} object or {@code null} if not any available.
     */
    public @Nullable
    Location findLastKnownLocation(Context context) {
        // Each provider read below is wrapped separately, so a failure on GPS still lets the
        // network reading be tried.
        LocationManager lms = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Get last known location from GPS
        Location gps = null;
        try {
            // Without the fine location permission GPS is skipped and gps stays null.
            if (PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION))
                gps = lms.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (Throwable e) {
            // Any throwable is logged and swallowed, so this method never fails because of one
            // provider.
            LogUtil.warn(TAG, "failed to obtain last known location from gps", e);
        }
        // Get last known location from Network
        Location network = null;
        try {
            // The network provider needs only the coarse permission, checked independently of the
            // fine one.
            if (PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION))
                network = lms.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (Throwable e) {
            LogUtil.warn(TAG, "failed to obtain last known location from network", e);
        }
        // Make decision
        if (gps == null && network == null) {
            // Neither provider gave a reading, or neither permission was held.
            return null;
        }
        // When only one reading is present, pickBetterLocation returns it unchanged.
        return pickBetterLocation(gps, network);
    }

    /**
     * Picks one of two location readings: the right one when the left one is neither newer
     * nor more accurate, otherwise the left one.
     *
     * @param left  Location that being compared.
     * @param right Location that being compared.
     * @return Picked location, or {@code null} when both are {@code null}.
     */
    public static Location pickBetterLocation(Location left, Location right) {
        // Cannot pick when both null
        if (left == null && right == null) {
            // Both readings missing means there is nothing to compare.
            return null;
        }
        // Only one is available
        if (right == null && left != null) {
            return left;
        }
        // Only one is available
        if (right != null && left == null) {
            return right;
        }
        // Check whether the left one is newer or older
        long timeDelta = 0;
        // From API 17 the elapsed realtime clock is used, which does not jump when wall clock time
        // is changed; older APIs fall back to UTC time. The delta is in nanoseconds or
        // milliseconds, never seconds, so only its sign matters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            timeDelta = (left.getElapsedRealtimeNanos() - right.getElapsedRealtimeNanos());
        } else {
            timeDelta = (left.getTime() - right.getTime());
        }
        // The cast truncates toward zero, so accuracy radii differing by less than one metre count
        // as equal. Example: 12.7 minus 12.2 gives 0.
        int accuracyDelta = (int) (left.getAccuracy() - right.getAccuracy());
        // Left is not newer and its accuracy radius is not smaller
        if (timeDelta <= 0 && accuracyDelta >= 0) {
            // A tie on both time and accuracy returns the right reading; left wins only if it is
            // strictly newer or has a smaller radius.
            return right;
        }
        return left;
    }

    /**
     * Register a passive location updates listener.
     *
     * @param context Context used to get {@link LocationManager}.
     */
    public void requestPassiveUpdatesLong(Context context) {
        // Check permission
        if (PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Updates are requested only with fine location permission; otherwise the call does
            // nothing.
            LocationManager lms =
                    (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Remove the listener registered before
            removeLocationUpdates(context, lms);
            // Minimum time of 30 × 60 × 1000 = 1,800,000 ms, that is 30 minutes, and a minimum
            // distance of 1000 metres.
            final int interval = 30 * 60 * 1000;
            lms.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER,
                    interval, 1000, mListener);
        }
    }

    /**
     * Short interval variant: it replaces any earlier registration of the same listener.
     */
    public void requestPassiveUpdates(Context context) {
        // Check permission
        if (PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            LocationManager lms =
                    (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Remove the listener registered before
            removeLocationUpdates(context, lms);
            // Minimum time of 60 × 1000 = 60,000 ms, one minute, and a minimum distance of 100
            // metres.
            final int interval = 60 * 1000;
            lms.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER,
                    interval, 100, mListener);
        }
    }

    /**
     * Unregisters the passive listener when fine location permission is granted.
     *
     * @param context Context used to check the permission.
     * @param lms     Manager the listener was registered with.
     **/
    private void removeLocationUpdates(Context context, LocationManager lms) {
        // Removal is skipped without the fine permission, matching the check done before
        // registering.
        if (PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION))
            lms.removeUpdates(mListener);
    }
}
