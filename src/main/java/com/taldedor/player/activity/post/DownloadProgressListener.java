/*
 * Reacts to download events for the product shown in a ShopProductFragment and ignores events
 * whose Download belongs to another product. Event code 0 starts a progress animation if none is
 * running, and any other code stops it. Codes 1, 2 and 4 then update the progress bar, write a
 * download status, or open the product. Every event for this product ends with the fragment
 * refreshing its buttons.
 */
package com.taldedor.player.activity.post;

import com.taldedor.player.data_access.repository.DownloadRepository;
import com.taldedor.player.data_access.structure.Download;
import com.taldedor.player.data_access.structure.Product;
import com.taldedor.player.event.EventListener;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.UserSession;

class DownloadProgressListener implements EventListener {
    final ShopProductFragment owner;

    @Override
    public boolean onEvent(int eventCode, Object data) {
        final Download download = (Download) data;

        final Product product = owner.shopProduct;

        if (download == null || product == null || download.productId != product.getProductId()) {
            return false;
        }

        boolean handled = true;

        // Locking on the listener keeps two events from both creating an animation or both
        // stopping the same one.
        synchronized (this) {
            if (eventCode == 0) {
                if (animation == null) {
                    animation = owner.createProgressListener();
                    animation.start();
                }
            } else if (animation != null) {
                animation.stop();
                animation = null;
            }
        }

        if (eventCode == 1) {
            owner.downloadProgressBar.setIndeterminate(false);
            // Max and progress are both in kilobytes, so a 2048 KB download with 512 KB received
            // shows the bar a quarter full.
            owner.downloadProgressBar.setMax(download.getSizeKb());
            owner.downloadProgressBar.setProgress(download.getDownloadedKb());
        }
        else if (eventCode == 4){
            owner.openProduct();
        }
        else if (eventCode == 2)
        {
            // update download record
            final String userId = UserSession.getUserId();
            final long productId = owner.shopProduct.getProductId();
            DownloadRepository downloadRepository = new DownloadRepository();
            downloadRepository.updateStatus(userId, productId, 4);
        }
        else
            handled = false;

        owner.updateButtons();

        return handled;
    }

    ProgressIndicator animation;

    DownloadProgressListener(ShopProductFragment t) {
        owner = t;
    }
}
