package app.report;

import android.content.Context;

import app.server.api.ReportUploader;
import app.utils.LogUtil;

/**
 * Uploads, then reposts itself, giving a repeating foreground upload loop until its callbacks are
 * removed.
 */
public class ForegroundReportTask implements Runnable {

    private final Context context;
    private final ReportScheduler reportScheduler;

    public ForegroundReportTask(ReportScheduler reportScheduler, Context context) {
        this.reportScheduler = reportScheduler;
        this.context = context;
    }

    @Override
    public void run() {
        // The upload runs before the repost, so a slow upload pushes the next run later.
        new ReportUploader(context).uploadAll(false);
        // The interval is read from config on every run, so config changes take effect on the next
        // cycle.
        reportScheduler.getForegroundHandler()
                .postDelayed(this, reportScheduler.getConfigProvider().get().getSendIntervalMs());
        LogUtil.debug(ReportScheduler.TAG, "report in forground");
    }

}
