package analytics;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import app.location.LocationHelper;
import app.report.ReportScheduler;
import app.sink.SinkDispatcher;

/**
 * 初始化后开始采集: 进程启动事件, 网络变化, 位置, 定时上报
 */
public class Tracker {
    public final ReportScheduler reportScheduler;
    public final SinkDispatcher eventSink;

    public Tracker(ReportScheduler reportScheduler, SinkDispatcher eventSink) {
        this.reportScheduler = reportScheduler;
        this.eventSink = eventSink;
    }

    public void start(Application application) {
        // This receiver takes only connectivity changes. The sink update receiver is registered
        // separately.
        application.registerReceiver(new NetworkReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        eventSink.putPriority(EventFactory.processStart());
        // Location collection starts only when the config enables it.
        if (Analytics.getConfig().isLocationEnabled()) {
            Analytics.startLocationUpdates(application);
            LocationHelper.get().requestPassiveUpdates(application);
        }
        // Runs after the processStart event is queued, so the first report can include it.
        reportScheduler.reportNow(application);
    }
}
