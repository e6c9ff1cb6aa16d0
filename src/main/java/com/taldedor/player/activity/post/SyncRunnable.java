/*
 * Runnable that pauses downloads through the DownloadManager singleton when it runs.
 */
package com.taldedor.player.activity.post;

import com.taldedor.player.download.DownloadManager;

class SyncRunnable implements Runnable {

    SyncRunnable(ShopProductFragment owner) {
    }

    @Override
    public void run() {
        DownloadManager.getInstance().pause();
    }
}
