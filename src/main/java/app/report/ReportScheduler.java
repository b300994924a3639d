package app.report;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import analytics.Analytics;
import analytics.Config;

import app.server.api.ReportUploader;
import app.utils.ComponentUtil;
import app.utils.LogUtil;
import app.utils.ValueProvider;

import com.galnetra.analytics.report.ReportIntentService;
import com.galnetra.analytics.report.ReportJobService;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Chooses between JobScheduler and AlarmManager, and runs the foreground and emergency upload
 * paths.
 */
public class ReportScheduler {

    /*
     * Static Fields
     */

    public static final String TAG = "SHWReport";

    /**
     * Fixed job id; scheduling again replaces the earlier job and cancelJob removes it.
     */
    public static final int REPORT_JOB_ID = 1000;

    /*
     * Local Fields
     */

    public final ValueProvider<Config> configProvider;

    /**
     * Counts reporting requests since the last upload was triggered.
     */
    public AtomicInteger requestCount = new AtomicInteger(0);

    public Runnable runnable;
    public volatile Handler foregroundHandler;

    /**
     * Specified Job Scheduler
     */
    public volatile SchedulerStrategy scheduler;

    /*
     * Inner Type
     */

    /**
     * Define the interface to job scheduler.
     */
    private interface SchedulerStrategy {

        void cancelJob(Context context);

        void scheduleJob(Context context, long startMillis, long intervalMillis);
    }

    /**
     * Schedules reporting with {@link JobScheduler} on API 21 and above.
     */
    private class JobSchedulerStrategy implements SchedulerStrategy {

        @Override
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        public void scheduleJob(Context context, long startMillis, long intervalMillis) {
            // The start time is only logged here; periodic jobs start from the moment they are
            // scheduled.
            LogUtil.debug(TAG, String.format("scheduling job with JobScheduler, s=%d, i=%d",
                    startMillis, intervalMillis));
            ComponentName component = new ComponentName(context, ReportJobService.class);
            // The job service component is enabled before scheduling, since a disabled service
            // cannot be run.
            ComponentUtil.enableComponent(context, component);
            ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(
                    new JobInfo.Builder(REPORT_JOB_ID, component)
                            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                            .setPeriodic(intervalMillis)
                            .build());
            // Report right away when the first run is due within half an interval
            if (startMillis - System.currentTimeMillis() < intervalMillis / 2) {
                // Example: with a 30 minute interval, a start less than 15 minutes away, or in the
                // past, triggers an immediate upload as well.
                LogUtil.debug(TAG, "specified startMillis is close, request reporting now");
                requestReportingOnce(context, false);
            }
        }

        @Override
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        public void cancelJob(Context context) {
            LogUtil.debug(TAG, "canceling job with JobScheduler ...");
            ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE))
                    .cancel(REPORT_JOB_ID);
        }
    }

    /**
     * Schedules reporting with {@link AlarmManager} below API 21.
     *
     * @see #createReportIntent(Context)
     */
    private class AlarmSchedulerStrategy implements SchedulerStrategy {

        @Override
        public void scheduleJob(Context context, long startMillis, long intervalMillis) {
            LogUtil.debug(TAG, String.format("scheduling job with Alarm, s=%d, i=%d",
                    startMillis, intervalMillis));
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC does not wake the device; alarms fire inexactly at or after the start time.
            am.setInexactRepeating(AlarmManager.RTC,
                    startMillis, intervalMillis, createReportIntent(context));
            // Report right away when the first run is due within half an interval
            if (startMillis - System.currentTimeMillis() < intervalMillis / 2) {
                LogUtil.debug(TAG, "specified startMillis is close, request reporting now");
                requestReportingOnce(context, false);
            }
        }

        @Override
        public void cancelJob(Context context) {
            LogUtil.debug(TAG, "canceling job with Alarm ...");
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Cancellation matches the pending intent built identically by createReportIntent.
            am.cancel(createReportIntent(context));
        }
    }

    /*
     * Ctor Methods
     */

    public ReportScheduler(@NonNull Context context, @NonNull final ValueProvider<Config> configProvider) {

        this.configProvider = configProvider;

        this.runnable = new ForegroundReportTask(this, context);

        // In the foreground a schedule broadcast starts the foreground loop; otherwise it
        // schedules a job using the session timeout as the period.
        new ReportReceiverManager(context, new ReportReceiverManager.ScheduleCallback() {
            @Override
            public void onNextSchedule(long time) {
                if (Analytics.isInForeground()) {
                    postForegroundReport(0L);
                } else {
                    scheduleJob(context, time, configProvider.get().getSessionTimeoutMs());
                }
            }
        }).registerReceivers();
    }

    /*
     * Methods
     */

    private void ensureScheduler() {
        // Double-checked locking on the volatile field creates the strategy once, per SDK level.
        if (scheduler == null) {
            synchronized (this) {
                if (scheduler == null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        scheduler = new JobSchedulerStrategy();
                    } else {
                        scheduler = new AlarmSchedulerStrategy();
                    }
                }
            }
        }
    }

    /**
     * Posts the foreground report task after the given delay, creating the handler thread
     * if needed.
     *
     * @param delayMillis Delay in milliseconds before the task runs.
     */
    public void postForegroundReport(long delayMillis) {
        // The same handler thread is shared with the emergency path; whichever runs first creates
        // it.
        if (foregroundHandler == null) {
            synchronized (this) {
                if (foregroundHandler == null) {
                    HandlerThread handlerThread = new HandlerThread("forground",
                            Process.THREAD_PRIORITY_DEFAULT);
                    handlerThread.start();
                    foregroundHandler = new Handler(handlerThread.getLooper());
                }
            }
        }
        // A pending run is dropped first, so repeated calls keep a single loop.
        foregroundHandler.removeCallbacks(runnable);
        foregroundHandler.postDelayed(runnable, delayMillis);
    }

    Handler getForegroundHandler() {
        return foregroundHandler;
    }

    ValueProvider<Config> getConfigProvider() {
        return configProvider;
    }

    /**
     * Counts reporting requests and uploads on a new thread when forced or when the
     * count reaches the threshold, then resets the count.
     */
    public void requestReporting(@NonNull final Context context, boolean atOnce, boolean logout) {
        LogUtil.debug(TAG, "requestReporting(), forced=" + atOnce);
        int count = requestCount.incrementAndGet();
        // The threshold is 1 request in the foreground and 3 otherwise. Example: the third call
        // uploads, then the count restarts at 0.
        if (atOnce || count >= (Analytics.isInForeground() ? 1 : 3)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new ReportUploader(context).uploadAll(false);
                }
            }).start();
            // The reset happens right after the thread starts, not after the upload finishes.
            requestCount.set(0);
        }
    }

    /**
     * Schedules the reporting job starting now.
     *
     * @param context Application level {@link Context} to schedule the job with.
     */
    public void reportNow(@NonNull Context context) {
        scheduleJob(context, System.currentTimeMillis(), configProvider.get().getSessionTimeoutMs());
    }

    /**
     * Request reporting once.
     * It is not guaranteed schedule, and will decide to report or ignore
     * based on current Analytics configs.
     *
     * @param context Context used to get {@link android.app.Service}.
     */
    public void requestReportingOnce(@NonNull Context context, boolean ignoreConfig) {
        requestReporting(context, ignoreConfig, false);
    }

    /**
     * Returns pending intent for a {@link ReportIntentService}.
     *
     * @param context Context used to get {@link android.app.Service}.
     * @return Created {@link android.app.PendingIntent}.
     */
    public PendingIntent createReportIntent(Context context) {
        // Request code 0 with FLAG_UPDATE_CURRENT gives one shared pending intent for scheduling
        // and cancelling.
        return PendingIntent.getService(context, 0,
                new Intent(context, ReportIntentService.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Report an emergency message.
     *
     * @param context Context used to get service.
     * @param json    JSON string that to be reported.
     */
    public void emergencyReport(@NonNull Context context, @NonNull String json) {
        emergencyReportWithFallback(context, json, null);
    }

    public void cancelForegroundReport() {
        if (foregroundHandler != null) {
            // Removes pending runs of the loop; a run already executing still reposts itself.
            foregroundHandler.removeCallbacks(runnable);
        }
    }

    /**
     * Report an emergency message with delegate, it would be run when reporting failed.
     *
     * @param context  Context used to get service.
     * @param json     JSON string that to be reported.
     * @param delegate Callback that will run on the handler thread when reporting failed.
     */
    public void emergencyReportWithFallback(@NonNull Context context, @NonNull final String json,
                                            @Nullable final Runnable delegate) {
        if (foregroundHandler == null) {
            synchronized (this) {
                if (foregroundHandler == null) {
                    HandlerThread handlerThread = new HandlerThread("EmergencyChannel",
                            Process.THREAD_PRIORITY_DEFAULT);
                    handlerThread.start();
                    foregroundHandler = new Handler(handlerThread.getLooper());
                }
            }
        }

        // Emergency uploads run one after another on the shared handler thread.
        foregroundHandler.post(new Runnable() {
            @Override
            public void run() {
                // The delegate runs only when the upload returns false, and never when it throws.
                if (!new ReportUploader(context).reportGreenChannel(json)) {
                    if (delegate != null) {
                        LogUtil.warn(TAG, "emergency reporting failed, do runOnFailure callback");

                        delegate.run();
                    }
                }
            }
        });
    }

    //
    // Job Scheduler Related
    //

    /**
     * Start pending tasks on periodic reporting schedule basis.
     *
     * @param context        Context used to get {@link android.app.Service}.
     * @param startMillis    Time in milliseconds from the epoch for first trigger.
     * @param intervalMillis Period in milliseconds for the job to be executed.
     */
    public void scheduleJob(@NonNull Context context, long startMillis, long intervalMillis) {
        // The strategy must exist before the call; the field is assigned lazily.
        ensureScheduler();
        scheduler.scheduleJob(context, startMillis, intervalMillis);
    }
}
