/*
 * Click handler that dismisses the AlertDialog2 passed to its constructor; only the dialog is
 * stored, not the activity argument.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.activity.dialog.AlertDialog2;

class DialogDismissClickListener implements View.OnClickListener {
    DialogDismissClickListener(BasketActivity activity, AlertDialog2 dialog) {
        this.dialog = dialog;
    }

    final AlertDialog2 dialog;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
