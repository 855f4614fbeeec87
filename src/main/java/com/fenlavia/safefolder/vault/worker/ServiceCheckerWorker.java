/*
 * Periodic WorkManager job. Each time it runs, it asks ServiceStarter to start AppListService and
 * then reports success, so the periodic schedule keeps going whether or not the service was
 * already running.
 */
package com.fenlavia.safefolder.vault.worker;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class ServiceCheckerWorker extends Worker {

    public ServiceCheckerWorker(final Context context, final WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        ServiceStarter.startService(getApplicationContext());
        return Result.success();
    }
}
