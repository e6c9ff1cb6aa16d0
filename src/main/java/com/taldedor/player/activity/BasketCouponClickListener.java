/*
 * Submits the code typed in the basket's discount dialog to ShopApi when the button is tapped, and
 * shows a wait indicator while the request runs.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.dialog.DiscountCodeDialog;
import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.utils.ProgressIndicator;

class BasketCouponClickListener implements View.OnClickListener {
    final DiscountCodeDialog dialog;
    final BasketActivity activity;

    BasketCouponClickListener(BasketActivity activity, DiscountCodeDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String message = this.dialog.getCode();
        // Null or empty input does nothing: no request is sent, no indicator appears and no
        // message is shown.
        if (message != null && !message.equals("")) {
            ProgressIndicator progresser = PlayerApp.newWaitTask(this.activity);
            long orderID = this.activity.invoiceId;
            // The result callback gets this listener, so it can reach the dialog and activity
            // fields kept here.
            ShopApi.submitBasketSerial(progresser, message, new BasketCouponResultCallback(this));
        }
    }
}
