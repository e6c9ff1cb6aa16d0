/*
 * Inventory check run before a charge is bought, which first dismisses the purchase task's
 * spinner. If the check succeeds and the product in PaymentGatewayActivity.chargeKey is already
 * owned, that purchase is sent to the server and the user is told an existing credit was used.
 * Otherwise the purchase flow is launched with request code 1434, which the activity's
 * onActivityResult passes back to the billing client. A failed check shows a market login dialog
 * with login and cancel buttons.
 */
package com.taldedor.player.activity;

import android.content.DialogInterface;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.dialog.AlertDialog2;
import com.taldedor.player.utils.StringUtils;
import com.taldedor.player.utils.UserSession;

import billing.BillingClient;
import billing.BillingResult;
import billing.Inventory;
import billing.Purchase;

import ir.mehr.app.R;

class PurchaseCheckCallback implements BillingClient.InventoryListener {
    final PaymentMarketRunnable purchaseTask;

    PurchaseCheckCallback(PaymentMarketRunnable purchaseRunnable) {
        purchaseTask = purchaseRunnable;
    }

    @Override
    public void onResult(BillingResult billingResult, Inventory inventory) {
        purchaseTask.dialog.dismiss();
        Purchase purchase;

        if (billingResult.isSuccess()) {
            if (inventory.hasPurchase(PaymentGatewayActivity.chargeKey)) {
                purchase = inventory.getPurchase(PaymentGatewayActivity.chargeKey);
                PaymentGatewayActivity.sendPurchase(purchaseTask.activity, purchase);
                PlayerApp.showLongToastRes(R.string.payment_err_used_credit);
            } else {
                purchaseTask.activity.billingClient.launchPurchaseFlow(
                        purchaseTask.activity,
                        PaymentGatewayActivity.chargeKey,
                        1434,
                        purchaseTask.activity.billingListener,
                        UserSession.getUserId()
                );
            }
        } else {
            // Both dialog listeners get this callback together with the alert, which gives them
            // the purchase task and its activity.
            AlertDialog2 alert = new AlertDialog2(purchaseTask.activity,
                    purchaseTask.activity.getString(R.string.profile_lbl_login_titlle),
                    StringUtils.formatResource(R.string.profile_msg_market_login, new String[]{""}));
            alert.setButton(DialogInterface.BUTTON_POSITIVE, R.string.profile_lbl_login,
                    new BazaarLoginClickListener(this, alert));
            alert.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.public_lbl_cancel,
                    new DialogCancelListener(this, alert));
            alert.show();
        }
    }
}
