/*
 * Click handler that holds the payment activity and the dialog it acts on.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.activity.dialog.AlertDialog2;

/**
 * Cancels the payment, closes the activity and dismisses the dialog.
 */
class PaymentCancelClickListener implements View.OnClickListener {

    final PaymentGatewayActivity activity;
    final AlertDialog2 dialog;

    PaymentCancelClickListener(PaymentGatewayActivity paymentActivity, AlertDialog2 ad) {
        activity = paymentActivity;
        dialog = ad;

    }

    @Override
    public void onClick(View v) {

        // Result code 0 is Activity.RESULT_CANCELED, which the caller receives once the activity
        // finishes.
        activity.setResult(0);
        activity.finish();
        dialog.dismiss();
    }
}
