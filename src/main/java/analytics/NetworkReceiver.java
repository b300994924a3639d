package analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import app.sink.SinkNotifies;

import com.galnetra.magic.liveModule.utils.NetWorkUtilKt;

/**
 * 记录写入文件后请求上报 (优先级的立即上报); 网络变化时把缓冲写入文件
 */
public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Registered twice: for connectivity in Tracker.start(), and for sink update broadcasts in
        // Analytics.initialize().
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            Analytics.eventSink.onConnectivityChanged(NetWorkUtilKt.isNetworkConnected(context));
        } else {
            SinkProtocols.SinkLevel level = SinkNotifies.SinkIntentReader.getPriority(intent);
            // A missing level counts as not prioritized.
            Analytics.reportScheduler.requestReportingOnce(context, level != null && SinkProtocols.isPrioritized(level));
        }
    }
}
