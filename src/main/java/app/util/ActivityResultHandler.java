/*
 * Re-runs the APK install once the activity result for the install request comes back OK. It
 * reuses the file path and app id that the plugin's InstallApk already holds.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import io.flutter.plugin.common.PluginRegistry;

public final class ActivityResultHandler implements PluginRegistry.ActivityResultListener {
    public final MgcUtilPlugin plugin;
    public final PluginRegistry.Registrar registrar;

    @Override
    public final boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d("ActivityResultListener", "requestCode=" + requestCode + ", resultCode = " + resultCode + ", intent = " + intent);
        // Only an OK result carrying the install request code is handled. Returning false leaves
        // every other result to the other registered listeners.
        if (resultCode != Activity.RESULT_OK || requestCode != InstallApk.INSTALL_REQUEST_CODE) {
            return false;
        }
        MgcUtilPlugin.getInstaller(plugin).launchInstall(registrar.context(), MgcUtilPlugin.getInstaller(plugin).getApkPath(), MgcUtilPlugin.getInstaller(plugin).getAppId());
        return true;
    }

    public ActivityResultHandler(MgcUtilPlugin plugin, PluginRegistry.Registrar registrar) {
        this.plugin = plugin;
        this.registrar = registrar;
    }
}
