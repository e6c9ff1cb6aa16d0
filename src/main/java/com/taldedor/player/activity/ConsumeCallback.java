/*
 * Finishes the payment gateway once the billing client reports the result of consuming a purchase,
 * and tells the caller through the activity result.
 */
package com.taldedor.player.activity;

import com.taldedor.player.event.UiEvents;

import billing.BillingClient;
import billing.BillingResult;
import billing.Purchase;

class ConsumeCallback implements BillingClient.PurchaseFinishedListener {
    final PaymentGatewayActivity activity;

    ConsumeCallback(PaymentGatewayActivity paymentGatewayActivity) {
        activity = paymentGatewayActivity;
    }

    /**
     * Success dispatches event 3, which DrawerActivity answers by refreshing the credit, then
     * finishes with -1. Any failure finishes with 0.
     */
    @Override
    public void onPurchaseFinished(Purchase purchase, BillingResult billingresult) {
        if (billingresult.isSuccess()) {
            // The event is dispatched before the gateway closes. -1 is Activity.RESULT_OK and 0 is
            // RESULT_CANCELED, which the starting activity can read as the result.
            UiEvents.getInstance().dispatch(3);
            activity.setResult(-1);
            activity.finish();
            return;
        } else {
            activity.setResult(0);
            activity.finish();
            return;
        }
    }
}
