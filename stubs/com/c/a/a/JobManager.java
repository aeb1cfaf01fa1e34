// Stands in for the job queue's manager: runs jobs one at a time on a background thread, retrying failed runs.
package com.c.a.a;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JobManager {
    private static final int MAX_RUNS = 3;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "JobManager");
        thread.setDaemon(true);
        return thread;
    });

    public JobManager(Context context) {}

    public void addJob(d_2 job) {
        job.a();
        executor.execute(() -> {
            for (int run = 1; ; run++) {
                try {
                    job.c();
                    return;
                } catch (Throwable t) {
                    if (run >= MAX_RUNS || !job.a(t)) {
                        job.b();
                        return;
                    }
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    job.b();
                    return;
                }
            }
        });
    }
}
