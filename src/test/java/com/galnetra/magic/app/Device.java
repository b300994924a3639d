package com.galnetra.magic.app;

import android.app.Application;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

import java.security.SecureRandom;

/**
 * The phone under the app, for the start and every test (robolectric.properties): as the app starts (Application's
 * onCreate) it gets its media store ({@link MediaStoreProvider}), its calendar ({@link CalendarProvider}) and its
 * ANDROID_ID (random, fixed for the run).
 */
@Implements(Application.class)
public class Device extends ShadowApplication {
    /**
     * 16 lowercase hex digits from a random long. A negative long prints as its two's-complement
     * bits, so -1 gives "ffffffffffffffff".
     */
    private static final String ANDROID_ID = String.format("%016x", new SecureRandom().nextLong());

    @Implementation
    protected void onCreate() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        // Written to the secure settings so that Settings.Secure.getString(…, ANDROID_ID) returns
        // this value for the rest of the run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
    }
}
