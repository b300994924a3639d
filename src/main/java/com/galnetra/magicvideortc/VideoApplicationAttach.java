package com.galnetra.magicvideortc;

import android.app.Application;

/**
 * The video-call module's part of the Application: follows the resumed Activity.
 */
public class VideoApplicationAttach {

    private final Application application;
    private final ActivityLifecycleManager lifecycleManager = new ActivityLifecycleManager();

    public VideoApplicationAttach(Application application) {
        this.application = application;
    }

    public ActivityLifecycleManager getLifecycleManager() {
        return lifecycleManager;
    }

    public void onCreate() {
        application.registerActivityLifecycleCallbacks(lifecycleManager);
    }

    public void onTerminate() {
        application.unregisterActivityLifecycleCallbacks(lifecycleManager);
    }
}
