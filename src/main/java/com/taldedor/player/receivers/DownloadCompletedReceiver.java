/*
 * Turns a tap on a download notification into an action on the matching library product, which is
 * looked up by the id carried in the intent's data.
 */
package com.taldedor.player.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taldedor.player.data_access.repository.ProductRepository;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.notify.AppNotifications;

/**
 * Fired when the "download finished" notification (DownloadCoverTarget) is tapped; the intent's
 * data is the product id. The imported product is opened as the downloads list's read button
 * opens it; a product no longer in the library only clears its notification.
 */
public class DownloadCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The data must be a decimal id as text; any other string makes parseLong throw
        // NumberFormatException.
        long productId = Long.parseLong(intent.getData().toString());
        LocalProduct product = new ProductRepository().findById(productId, true);
        // Only a product the repository still finds is passed to delete2; otherwise, only the
        // notification for that id is cancelled.
        if (product != null)
            product.delete2(context, null, null);
        else
            AppNotifications.cancelDownloadById(productId);
    }
}
