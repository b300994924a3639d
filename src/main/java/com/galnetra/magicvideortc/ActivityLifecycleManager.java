/*
 * Tracks the foreground activity by listening to application lifecycle callbacks, so it only works
 * once registered with the Application. A resumed activity becomes current, and it is cleared only
 * when that same activity stops; the other callbacks do nothing. getCurrentActivity returns null
 * before any resume or after the current one stops.
 */
package com.galnetra.magicvideortc;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {

    public Activity mCurrentActivity ;

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

        // Resume, not start, marks the current activity, so the activity that most recently
        // resumed wins.
        mCurrentActivity = activity;

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // The identity check keeps a late stop from a previous activity, arriving after the next
        // one resumed, from clearing the newer reference.
        if (mCurrentActivity == activity) {
            mCurrentActivity = null;
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }
}
