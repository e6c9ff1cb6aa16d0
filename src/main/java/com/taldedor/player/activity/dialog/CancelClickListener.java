/*
 * Click listener that cancels the given alert dialog, which also runs any cancel listener set on
 * it.
 */
package com.taldedor.player.activity.dialog;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final AlertDialog2 dialog;

    CancelClickListener(CreditCheckCallback owner, AlertDialog2 dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
