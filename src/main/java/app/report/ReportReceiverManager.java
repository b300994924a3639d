package app.report;

import androidx.annotation.NonNull;

import android.content.Context;

/**
 * Owns the failure store and the schedule callback that the three report receivers use.
 */
public class ReportReceiverManager {

    /*
     * Static Fields
     */

    /**
     * Failure count at which a file with JSON errors is deleted.
     */
    public static final int FAILURE_LIMIT_JSON = 10;

    /**
     * Failure count at which a file with I/O errors is deleted.
     */
    public static final int FAILURE_LIMIT_IO = 10;

    /**
     * Application level {@link Context} used to register receivers and open the failure store.
     */
    public final Context mAppContext;

    /**
     * Callback notified of the next schedule.
     */
    public final ScheduleCallback mCallbacks;

    /*
     * Local Fields
     */

    public final FailureStore failureStore;

    /*
     * Inner Type
     */

    /**
     * Callback interface for notifying schedule.
     */
    interface ScheduleCallback {

        /**
         * Notify next schedule.
         *
         * @param time Next schedule in time in milliseconds from the epoch.
         */
        void onNextSchedule(long time);
    }

    /*
     * Ctor Methods
     */

    public ReportReceiverManager(@NonNull Context context, @NonNull ScheduleCallback callbacks) {
        // The application context is kept so a short-lived context is not retained by the
        // receivers.
        this.mAppContext = context.getApplicationContext();
        this.failureStore = new FailureStore(mAppContext);
        this.mCallbacks = callbacks;
    }

    /*
     * Public Methods
     */

    /**
     * Register related {@link android.content.BroadcastReceiver} instances for receiving broadcast.
     *
     * <p>Registers three receivers:
     * <ul>
     * <li>{@code json} broadcast: deletes a file after repeated JSON errors
     * <li>{@code io} broadcast: deletes a file after repeated I/O errors
     * <li>{@code sch} broadcast: forwards the next schedule time to the callback
     * </ul>
     * </p>
     *
     * @return This {@link ReportReceiverManager} for chain call
     */
    public ReportReceiverManager registerReceivers() {
        // Each call registers new receiver instances, so calling this twice delivers each
        // broadcast twice.
        ReportBroadcasts.registerJsonErrorReceiver(mAppContext, new JsonErrorReceiver(this));
        ReportBroadcasts.registerIoErrorReceiver(mAppContext, new IoErrorReceiver(this));
        ReportBroadcasts.registerScheduleReceiver(mAppContext, new ScheduleReceiver(this));
        return this;
    }

    /*
     * Accessor Methods
     */

    FailureStore getFailureStore() {
        return failureStore;
    }

    ScheduleCallback getCallbacks() {
        return this.mCallbacks;
    }
}
