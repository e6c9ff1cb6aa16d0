/*
 * Buy button handler for a subscription row. Rows flagged for the basket are added to the shop
 * basket, with BasketErrorCallback handling the reply. Any other row opens a PaymentGatesDialog
 * with the row's price and id and a callback from SubscriptionAdapter.createPriceCallbackFor for
 * the same id and price.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.activity.dialog.PaymentGatesDialog;
import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.data_access.structure.Subscription;

class SubscriptionBuyClickListener implements View.OnClickListener {
    final SubscriptionAdapter adapter;
    final Subscription subscription;

    @Override
    public void onClick(View view) {
        if (subscription.isAddToBasket()) {
            // The row is the product the screen was opened for: it goes into the open basket
            // (invoice 0) of the app's shop (null).
            ShopApi.addToBasket((String) null, 0L, this.subscription.getId(), new BasketErrorCallback(this));
        } else {
            PaymentGatesDialog dialog = new PaymentGatesDialog(this.adapter.activity, this.subscription.getPrice(), this.subscription.getId(), (String) null, SubscriptionAdapter.createPriceCallbackFor(this.adapter, this.subscription.getId(), this.subscription.getPrice()));
            dialog.show();
        }

    }

    SubscriptionBuyClickListener(SubscriptionAdapter adapter, Subscription subscription) {
        this.adapter = adapter;
        this.subscription = subscription;
    }
}
