/*
 * Result listener for the payment client: a failed result clears the activity's billingClient
 * field, and in either case the stored runnable, if given, runs afterwards.
 */
package com.taldedor.player.activity;

import billing.PaymentClient;
import billing.PaymentResult;

class PaymentGatewayCallback implements PaymentClient.ResultListener {
    final PaymentGatewayActivity activity;
    final Runnable callback;

    PaymentGatewayCallback(PaymentGatewayActivity paymentGatewayActivity, Runnable runnable) {
        activity = paymentGatewayActivity;
        callback = runnable;
    }

    @Override
    public void onResult(PaymentResult billingResult) {
        if (!billingResult.isSuccessful()) {
            activity.billingClient = null;
        }
        Runnable runnable = callback;
        if (runnable != null) {
            runnable.run();
        }
    }
}
