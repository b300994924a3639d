package com.galnetra.analytics.report;

import android.app.IntentService;
import android.content.Intent;

import analytics.Analytics;
import analytics.SinkProtocols;

import app.server.api.ReportUploader;

/**
 * 定时任务 (AlarmManager, API 21 以下): 上报所有记录文件
 */
public class ReportIntentService extends IntentService {

    public ReportIntentService() {
        super("ReportIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // the alarm may start the process before the SDK is initialized
        SinkProtocols.create(getApplicationContext(), Analytics::getConfig);
        // Runs on the IntentService worker thread, so the blocking upload is fine here. The
        // service stops itself once this returns.
        new ReportUploader(getApplicationContext()).uploadAll(false);
    }
}
