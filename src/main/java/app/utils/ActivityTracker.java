/*
 * Counts an application's activities through Android lifecycle callbacks and passes milestones to
 * a TrackerCallbacks listener. register installs a fresh LifecycleCallbacks on the Application and
 * stores the listener. unregister removes those callbacks and clears the listener. The inner
 * callbacks keep counts of created and started activities. They remember the last started
 * activity's simple name so the next start can report it, and they record start times by simple
 * name, which become durations on stop. A static stack of local class names grows on each create
 * and shrinks on each destroy, and every tracker instance shares it.
 */
package app.utils;

import androidx.annotation.Nullable;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.ArrayMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicInteger;

public class ActivityTracker {

    /**
     * Static, so every tracker instance shares it. Each create pushes an entry and each destroy
     * pops one, guarded against popping when empty.
     */
    public static Stack<String> activityStack = new Stack<>();

    /**
     * Simple name of the most recently started activity. The next start that is not a first start
     * reports it in ActivityStartInfo.
     */
    public String currentActivityName;
    public LifecycleCallbacks lifecycleCallbacks;
    public TrackerCallbacks mCallbacks;

    /**
     * Start time in milliseconds, keyed by simple class name, so two started instances of one
     * class share a slot and the later start overwrites the earlier. ArrayMap is used from API 19
     * on, HashMap below that.
     */
    public Map<String, Long> activityStartTimes = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
            new ArrayMap<String, Long>() : new HashMap<String, Long>();

    public interface TrackerCallbacks {

        void onFirstActivityStarted(Context context);

        void onFirstActivityCreated(Context context);

        /**
         * startInfo is null for the start that takes the started count from zero to one; otherwise
         * it names the activity started just before.
         */
        void onActivityStarted(Activity activity, @Nullable ActivityStartInfo startInfo);

        void onAllActivitiesStopped(Context context);

        /**
         * duration is null when no start time is stored under the activity's simple name, for
         * example after another instance of the same class already stopped and removed it.
         */
        void onActivityStopped(Activity activity, @Nullable ActivityDuration duration);

        void onAllActivitiesDestroyed(Context context);
    }

    public static String getSimpleActivityName(Activity activity) {
        return activity.getClass().getSimpleName();
    }

    /**
     * Reads the counter of the callbacks created in register, so register must have run first.
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean hasStartedActivities() {
        return lifecycleCallbacks.startedCount.get() > 0;
    }

    private class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        public final AtomicInteger createdCount = new AtomicInteger(0);
        public final AtomicInteger startedCount = new AtomicInteger(0);

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Clamps a negative count back to zero before counting so the first-activity check
            // below can still fire. Example: a count of -1 becomes 0, then 1, and
            // onFirstActivityCreated is called.
            if (createdCount.get() < 0) {
                createdCount.set(0);
            }
            createdCount.getAndIncrement();
            if (createdCount.get() == 1 && mCallbacks != null) {
                mCallbacks.onFirstActivityCreated(activity.getApplication());
            }
            activityStack.push(activity.getLocalClassName());
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (startedCount.get() < 0) {
                startedCount.set(0);
            }
            // getAndIncrement returns the old value, so only the start that moves the count from 0
            // to 1 is treated as the first.
            boolean isFirstActivity = startedCount.getAndIncrement() == 0;
            if (isFirstActivity && mCallbacks != null) {
                mCallbacks.onFirstActivityStarted(activity.getApplication());
            }
            if (mCallbacks != null) {
                // Runs before currentActivityName is updated, so the info carries the name of the
                // previously started activity.
                mCallbacks.onActivityStarted(activity, isFirstActivity ? null : new ActivityStartInfo(currentActivityName));
            }
            currentActivityName = getSimpleActivityName(activity);
            activityStartTimes.put(currentActivityName, System.currentTimeMillis());
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (mCallbacks != null) {
                // remove clears the entry, so a second stop under the same name without a new
                // start yields a null duration.
                Long startTime = activityStartTimes.remove(getSimpleActivityName(activity));
                ActivityDuration duration = null;
                if (startTime != null) {
                    duration = new ActivityDuration(System.currentTimeMillis() - startTime);
                }
                mCallbacks.onActivityStopped(activity, duration);
            }
            // Fires whenever the count reaches zero or below, so an unbalanced stop reports again.
            // The next start clamps the count back to zero.
            if (startedCount.decrementAndGet() <= 0) {
                if (mCallbacks != null) {
                    mCallbacks.onAllActivitiesStopped(activity.getApplication());
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Unlike stop, this fires only on exactly zero, so extra destroys that drive the count
            // negative do not report again.
            if (createdCount.decrementAndGet() == 0) {
                if (mCallbacks != null) {
                    mCallbacks.onAllActivitiesDestroyed(activity.getApplication());
                }
            }
            if (!activityStack.isEmpty()) {
                activityStack.pop();
            }
        }
    }

    /**
     * lifecycleCallbacks stays assigned, so hasStartedActivities still reads the last counters
     * after unregistering.
     */
    public void unregister(Application application) {
        if (lifecycleCallbacks != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        mCallbacks = null;
    }

    /**
     * Each call creates callbacks with zeroed counts and registers them. A previous instance stays
     * registered unless unregister ran first.
     */
    public void register(Application application, TrackerCallbacks callbacks) {
        this.mCallbacks = callbacks;
        lifecycleCallbacks = new LifecycleCallbacks();
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * The one-argument constructor, the only one used here, leaves uid null.
     */
    public static class ActivityStartInfo {
        public String uid;
        public String activityName;

        public ActivityStartInfo(String activityName) {
            this.activityName = activityName;
        }

        public ActivityStartInfo(String activityName, String uid) {
            this.activityName = activityName;
            this.uid = uid;
        }
    }

    public static class ActivityDuration {
        public long duration;
        public String uid;

        public ActivityDuration(long duration) {
            this.duration = duration;
        }

        public ActivityDuration(long duration, String uid) {
            this.duration = duration;
            this.uid = uid;
        }
    }

}
