/*
 * Schedules ServiceCheckerWorker as unique periodic work, so the service start is retried about
 * every 16 minutes. Each call replaces any earlier schedule under the same name instead of adding
 * a second one.
 */
package com.fenlavia.safefolder.vault.worker;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

public class WorkerStarter {

    private static String UNIQUE_WORK_SERVICE_CHECKER = "UNIQUE_WORK_SERVICE_CHECKER";

    public static void startServiceCheckerWorker() {
        // 16 minutes sits just above WorkManager's 15-minute minimum period for periodic work.
        PeriodicWorkRequest periodicWorkRequest = new PeriodicWorkRequest.Builder(ServiceCheckerWorker.class, 16, TimeUnit.MINUTES)
                .build();
        // REPLACE cancels any existing request with this name and enqueues this one, so repeated
        // calls restart the period rather than duplicating the work.
        WorkManager.getInstance().enqueueUniquePeriodicWork(UNIQUE_WORK_SERVICE_CHECKER, ExistingPeriodicWorkPolicy.REPLACE, periodicWorkRequest);

    }
}
