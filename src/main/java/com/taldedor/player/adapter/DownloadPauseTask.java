/*
 * Wraps a pause of the singleton DownloadManager in a Runnable, so it can be posted or scheduled
 * like any other task.
 */
package com.taldedor.player.adapter;

import com.taldedor.player.download.DownloadManager;

/**
 * Pauses the shared download manager; the adapter argument is not kept.
 */
class DownloadPauseTask implements Runnable {
    DownloadPauseTask(DownloadAdapter downloadAdapter) {
    }

    @Override
    public void run() {
        DownloadManager.getInstance().pause();
    }
}
