/*
 * When the alert is cancelled, also dismisses the dialog held by the CreditCheckCallback owner, so
 * both close together.
 */
package com.taldedor.player.activity.dialog;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final CreditCheckCallback owner;

    DialogCancelListener(CreditCheckCallback owner){
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.dialog.dismiss();
    }
}
