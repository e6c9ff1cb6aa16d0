/*
 * Pauses the shared DownloadManager when run. The fragment passed in is not kept.
 */
package com.taldedor.player.activity.post;

import com.taldedor.player.download.DownloadManager;

class ServiceCallRunnable implements Runnable {
    ServiceCallRunnable(ShopProductFragment shopProductFragment) {
    }

    @Override
    public void run() {
        DownloadManager.getInstance().pause();
    }
}
