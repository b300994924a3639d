/*
 * Wraps the JDK default thread factory and renames each thread it creates to prefix-N. N counts
 * from 0 for each factory instance; for example, prefix "io" yields io-0, then io-1.
 */
package com.ixbero.rtc.util;

import androidx.annotation.NonNull;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    /**
     * @param namePrefix prefix of the names given to created threads
     */
    public NamedThreadFactory(String namePrefix) {
        mBaseName = namePrefix;
    }

    public final String mBaseName;

    public final AtomicInteger mCount = new AtomicInteger(0);

    public final ThreadFactory mDefaultThreadFactory = Executors.defaultThreadFactory();

    @Override
    public Thread newThread(@NonNull Runnable r) {
        Thread thread = mDefaultThreadFactory.newThread(r);
        // getAndIncrement is atomic, so threads created concurrently still receive distinct
        // numbers.
        thread.setName(mBaseName + "-" + mCount.getAndIncrement());
        return thread;
    }
}
