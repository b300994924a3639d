/*
 * Supplies reconnect and heartbeat timing for a SocketHandler using RxJava Flowables on the
 * computation scheduler. retry waits RETRY_PERIOD seconds and then calls connect, counting
 * attempts in retryCount until the limit closes the handler instead. startHeartbeat sends
 * SESSION_KEEPING every HEART_BEAT_PERIOD seconds until closeHeartbeat or another startHeartbeat
 * disposes it, and reset restarts the count when a socket opens.
 */
package com.ixbero.rtc.net.socket;

import android.text.TextUtils;

import com.ixbero.rtc.manager.RtcConstants;
import com.ixbero.rtc.util.RtcLogTool;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.concurrent.TimeUnit;

public class SocketConnectRetry implements WsRetryStrategy {
    /**
     * These are public and mutable, so a change affects every instance's next heartbeat or retry;
     * values are in seconds.
     */
    public static int HEART_BEAT_PERIOD = 5;
    public static int RETRY_PERIOD = 5;

    public int retryCount = 0;
    public DisposableSubscriber<Long> heartbeatSubscriber;

    @Override
    public void retry(final SocketHandler socketHandler, final String url) {
        // On the fourth failure the handler is closed with 1001 and no reconnect is scheduled.
        if (retryCount == 3 && socketHandler != null) {
            socketHandler.close(RtcConstants.CODE_CLOSE_RETRY, null);
            return;
        }
        // 延迟RETRY_PERIOD秒后重新连接
        Flowable.intervalRange(0, 0, RETRY_PERIOD, RETRY_PERIOD, TimeUnit.SECONDS)
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onSubscribe(Subscription s) {

                    }

                    @Override
                    public void onNext(Long aLong) {

                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    // Runs once, RETRY_PERIOD seconds after retry, because intervalRange with a
                    // count of zero emits no items and only completes after the initial delay.
                    @Override
                    public void onComplete() {
                        if (socketHandler != null && !TextUtils.isEmpty(url)) {
                            socketHandler.connect(url);
                            // The count rises only when a reconnect is actually started, and
                            // OkWebSocket resets it to 0 after a successful open.
                            retryCount++;
                        }
                    }
                });
    }

    @Override
    public void startHeartbeat(final SocketHandler socketHandler) {
        if (heartbeatSubscriber != null) {
            // Disposing first keeps a second call from leaving two timers running.
            heartbeatSubscriber.dispose();
        }
        // The first SESSION_KEEPING goes out one period after start, not immediately.
        heartbeatSubscriber = Flowable.interval(HEART_BEAT_PERIOD, TimeUnit.SECONDS)
                .subscribeWith(new DisposableSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        if (socketHandler != null) {
                            socketHandler.sendEvent(ActionEvent.SESSION_KEEPING);
                            RtcLogTool.log("heartbeat " + ActionEvent.SESSION_KEEPING);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void closeHeartbeat() {
        // Disposing twice has no further effect, so repeated calls from onClosed and onFailure are
        // harmless.
        if (heartbeatSubscriber != null) {
            heartbeatSubscriber.dispose();
        }
        RtcLogTool.log("heartbeat " + "closeHeartbeat");
    }

    @Override
    public void reset() {
        retryCount = 0;
    }
}
