/*
 * Stops the download of the fragment's shop product through the shared DownloadManager, identified
 * by its product ID.
 */
package com.taldedor.player.activity.post;

import com.taldedor.player.download.DownloadManager;

class PostSyncRunnable implements Runnable {
    private final ShopProductFragment fragment;

    PostSyncRunnable(ShopProductFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        DownloadManager.getInstance().stop(this.fragment.shopProduct.getProductId());
    }
}
