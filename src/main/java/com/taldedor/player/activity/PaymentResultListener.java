/*
 * Handles the billing purchase result: a failure shows a message and closes the payment activity
 * as cancelled, and a success for the charge SKU hands the purchase to finishChargeAccount.
 */
package com.taldedor.player.activity;

import com.taldedor.player.PlayerApp;

import billing.BillingHelper;
import billing.MarketPurchase;
import billing.PurchaseResult;

import ir.mehr.app.R;

class PaymentResultListener implements BillingHelper.PurchaseListener {
    PaymentResultListener(PaymentGatewayActivity activity) {
        this.activity = activity;
    }

    final PaymentGatewayActivity activity;

    @Override
    public void onPurchaseFinished(PurchaseResult billingResult, MarketPurchase purchase) {
        if (!billingResult.isSuccess()) {
            PlayerApp.showLongToastRes(R.string.payment_msg_unsuccessful_buy);
            activity.setResult(AvaaActivity.RESULT_CANCELED);
            activity.finish();
        } else if (purchase.getSku().equals(PaymentGatewayActivity.chargeKey))
            activity.finishChargeAccount(purchase);
    }
}
