/*
 * Confirms a pending payment from an AlertDialog2: a click calls the gateway activity's purchase
 * with a null argument and then closes the dialog.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.activity.dialog.AlertDialog2;

class PaymentConfirmClickListener implements View.OnClickListener {
    final AlertDialog2 dialog;
    final PaymentGatewayActivity activity;

    PaymentConfirmClickListener(PaymentGatewayActivity activity, AlertDialog2 dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.purchase(null);
        dialog.dismiss();
    }
}
