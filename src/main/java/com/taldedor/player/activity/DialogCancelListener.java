/*
 * Cancel handler for a purchase dialog: it closes the dialog, then ends the purchase task's
 * activity with RESULT_CANCELED.
 */
package com.taldedor.player.activity;

import android.app.Activity;
import android.view.View;

import com.taldedor.player.activity.dialog.AlertDialog2;

class DialogCancelListener implements View.OnClickListener {
    final PurchaseCheckCallback activityHolder;
    final AlertDialog2 dialog;

    DialogCancelListener(PurchaseCheckCallback activityHolder, AlertDialog2 dialog) {
        this.activityHolder = activityHolder;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The result is set before finish so the launching screen sees a cancellation.
        activityHolder.purchaseTask.activity.setResult(Activity.RESULT_CANCELED);
        activityHolder.purchaseTask.activity.finish();
    }
}
