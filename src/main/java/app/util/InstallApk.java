package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import io.flutter.plugin.common.PluginRegistry.Registrar;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Installs a downloaded APK through the system package installer. Where the app may not yet install
 * packages, it first opens the unknown-sources screen with request code 1234 and keeps the path and
 * app id for ActivityResultHandler to resume with.
 */
public final class InstallApk {
    public static final int INSTALL_REQUEST_CODE = 1234;
    private final Registrar registrar;
    private String apkPath;
    private String appId;

    public InstallApk(Registrar registrar) {
        this.registrar = registrar;
    }

    public String getApkPath() {
        return apkPath;
    }

    public String getAppId() {
        return appId;
    }

    public void install(String filePath, String appId) throws FileNotFoundException {
        // A null or missing file throws before any state is kept or any screen opens.
        if (filePath == null || !new File(filePath).exists()) {
            throw new FileNotFoundException("apk file not found: " + filePath);
        }
        // Kept before the permission check, so the install can resume with them once the settings
        // screen returns.
        this.apkPath = filePath;
        this.appId = appId;
        Activity activity = registrar.activity();
        // From API 26 the app needs the install-unknown-apps grant. Below 26 it goes straight to
        // the installer.
        if (Build.VERSION.SDK_INT >= 26 && !activity.getPackageManager().canRequestPackageInstalls()) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, INSTALL_REQUEST_CODE);
            return;
        }
        launchInstall(activity, filePath, appId);
    }

    /**
     * Hands the APK to the package installer, shared through the FileProvider "<appId>.fileProvider".
     */
    public void launchInstall(Context context, String apkPath, String appId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            // The authority must match the provider declared in the manifest, and the file must
            // lie in its configured paths. Otherwise getUriForFile() throws
            // IllegalArgumentException.
            uri = FileProvider.getUriForFile(context, appId + ".fileProvider", new File(apkPath));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(apkPath));
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
