package app.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.utils.LogUtil;

/**
 * Forwards a requested next upload time to the manager's callback.
 */
public class ScheduleReceiver extends BroadcastReceiver {

    private final ReportReceiverManager manager;

    /**
     * Initializes a new instance of this Broadcast Receiver.
     *
     * @param manager Owner of the schedule callback.
     */
    public ScheduleReceiver(ReportReceiverManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long time = ReportBroadcasts.IntentExtras.getTime(intent);
        // Times already in the past are dropped. A missing extra defaults to the current time,
        // which normally falls behind this later clock read and is dropped too.
        if (time >= System.currentTimeMillis()) {
            LogUtil.debug(ReportBroadcasts.TAG, "[notf-sch] next time " + time);
            // The callback is checked for null before use.
            if (manager.getCallbacks() != null) {
                manager.getCallbacks().onNextSchedule(time);
            }
        }
    }
}
