package app.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfo {

    public static String getAndroidId(Context context) {
        // From API 26 the value differs per app signing key and user. It can also be null.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

}
