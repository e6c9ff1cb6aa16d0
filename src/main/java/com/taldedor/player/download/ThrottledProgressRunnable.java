/*
 * Gates timeoutRunnable by using task.startTime as the last run time: with startTime 5000, a call
 * at 5800 is skipped and a call at 6001 runs and stores 6001.
 */
package com.taldedor.player.download;

import java.util.Date;

/**
 * Runs the task's runnable at most once a second.
 */
class ThrottledProgressRunnable implements Runnable {

    final DownloadManager.DownloadTask task;

    ThrottledProgressRunnable(DownloadManager.DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        long currentTime = new Date().getTime();
        if (currentTime - task.startTime > 1000) {
            task.startTime = currentTime;
            task.timeoutRunnable.run();
        }
    }

}
