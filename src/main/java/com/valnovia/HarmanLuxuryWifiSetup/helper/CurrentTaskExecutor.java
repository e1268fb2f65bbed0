package com.valnovia.HarmanLuxuryWifiSetup.helper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Between startExecution and stopExecution, runs the task set last, at most once per period, on
 * a worker thread. A task replaced before its turn never runs.
 */
public class CurrentTaskExecutor {

    private final AtomicReference<Runnable> _currTask = new AtomicReference<>();
    private ScheduledExecutorService _executor;

    public void setCurrTask(Runnable task) {
        _currTask.set(task);
    }

    public synchronized void startExecution(int periodMs) {
        stopExecution();
        _executor = Executors.newSingleThreadScheduledExecutor();
        _executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                Runnable task = _currTask.getAndSet(null);
                if (task != null) {
                    task.run();
                }
            }
        }, 0, periodMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Cancels the runs to come and drops a task that has not run yet.
     */
    public synchronized void stopExecution() {
        if (_executor != null) {
            _executor.shutdownNow();
            _executor = null;
        }
        _currTask.set(null);
    }
}
