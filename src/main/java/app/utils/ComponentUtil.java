/*
 * Turns one of this app's manifest components on or off through PackageManager. Both calls pass
 * DONT_KILL_APP so the running process survives the change. The new state persists until it is set
 * again.
 */
package app.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class ComponentUtil {

    public static void disableComponent(Context context, ComponentName name) {
        context.getPackageManager().setComponentEnabledSetting(
                name,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    public static void enableComponent(Context context, ComponentName name) {
        context.getPackageManager().setComponentEnabledSetting(
                name,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

}
