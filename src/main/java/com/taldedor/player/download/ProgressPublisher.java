/*
 * Sends progress code 1 through task.publish only while the task is RUNNING and its result field
 * still holds -1, so updates stop once a result is set.
 */
package com.taldedor.player.download;

import android.os.AsyncTask;

/**
 * Publishes progress while the task is running and has no result yet.
 */
class ProgressPublisher implements Runnable {

    final DownloadManager.DownloadTask task;

    ProgressPublisher(DownloadManager.DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        if (task.getStatus() == AsyncTask.Status.RUNNING)
            if (task.result == -1)
                task.publish(1);
    }

}
