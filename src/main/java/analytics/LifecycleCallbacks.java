package analytics;

import android.app.Activity;
import android.content.Context;

import app.utils.ActivityTracker;

/**
 * 页面统计: 前台时循环上报, 退到后台时改由定时任务上报
 */
public class LifecycleCallbacks implements ActivityTracker.TrackerCallbacks {

    @Override
    public void onFirstActivityStarted(Context context) {
        Analytics.trackAppLaunch();
        // A 0 ms delay starts the foreground report loop at once.
        Analytics.reportScheduler.postForegroundReport(0L);
    }

    @Override
    public void onFirstActivityCreated(Context context) {
    }

    @Override
    public void onActivityStarted(Activity activity, ActivityTracker.ActivityStartInfo startInfo) {
        // The config is read on every call, so a swapped config turns page events on or off.
        if (Analytics.getConfig().isPageTracking()) {
            Analytics.trackWithListener(ActivityTracker.getSimpleActivityName(activity), startInfo);
        }
    }

    @Override
    public void onAllActivitiesStopped(Context context) {
        Analytics.trackAppExit();
        // The foreground loop is stopped first. Then one report runs at once, after the
        // "_appClose" event has been queued.
        Analytics.reportScheduler.cancelForegroundReport();
        Analytics.reportScheduler.reportNow(context);
    }

    @Override
    public void onActivityStopped(Activity activity, ActivityTracker.ActivityDuration duration) {
        if (Analytics.getConfig().isPageTracking()) {
            Analytics.trackWithCallback(ActivityTracker.getSimpleActivityName(activity), duration);
        }
    }

    @Override
    public void onAllActivitiesDestroyed(Context context) {
        Analytics.trackSessionEnd();
    }
}
