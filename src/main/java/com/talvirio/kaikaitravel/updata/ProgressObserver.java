/*
 * Content observer that, on each change notification, schedules the shared progress poller on the
 * shared scheduler to run at once and then every two seconds.
 */
package com.talvirio.kaikaitravel.updata;

import android.database.ContentObserver;
import android.os.Handler;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ProgressObserver extends ContentObserver {
    private ScheduledExecutorService scheduler;
    private Runnable poller;

    public ProgressObserver(Handler handler, Runnable poller, ScheduledExecutorService scheduler) {
        super(handler);
        this.poller = poller;
        this.scheduler = scheduler;
    }

    @Override
    public void onChange(boolean selfChange) {
        scheduler.scheduleAtFixedRate(poller, 0, 2, TimeUnit.SECONDS);
    }
}
