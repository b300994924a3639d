package com.galnetra.analytics.report;

import android.app.job.JobParameters;
import android.app.job.JobService;

import analytics.Analytics;
import analytics.SinkProtocols;

import app.server.api.ReportUploader;

/**
 * 定时任务 (JobScheduler): 在工作线程上报所有记录文件
 */
public class ReportJobService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters params) {
        // onStartJob runs on the main thread, so the upload gets its own thread. Returning true
        // keeps the job open until jobFinished.
        new Thread(() -> {
            // the job may start the process before the SDK is initialized
            SinkProtocols.create(getApplicationContext(), Analytics::getConfig);
            new ReportUploader(getApplicationContext()).uploadAll(false);
            jobFinished(params, false);
        }).start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means a stopped job is not rescheduled.
        return false;
    }
}
