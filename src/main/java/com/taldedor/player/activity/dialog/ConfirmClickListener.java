/*
 * Click listener that confirms the dialog held by its CreditCheckCallback owner, then dismisses
 * the alert it belongs to.
 */
package com.taldedor.player.activity.dialog;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final CreditCheckCallback owner;
    final AlertDialog2 dialog;

    ConfirmClickListener(CreditCheckCallback owner, AlertDialog2 dialog){
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        owner.dialog.confirm();
        dialog.dismiss();
    }
}
