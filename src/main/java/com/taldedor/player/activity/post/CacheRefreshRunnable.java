/*
 * Stops the DownloadManager download for the holder fragment's current shopProduct id, which is
 * read when the runnable runs rather than when it is built.
 */
package com.taldedor.player.activity.post;

import com.taldedor.player.download.DownloadManager;

class CacheRefreshRunnable implements Runnable {
    final ShopMusicProductFragment holder;

    CacheRefreshRunnable(ShopMusicProductFragment holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        DownloadManager.getInstance().stop(holder.shopProduct.getProductId());
    }
}
