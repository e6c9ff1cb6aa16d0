/*
 * Closes the given AlertDialog2 when the view is clicked; the activity passed to the constructor
 * is not kept.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.activity.dialog.AlertDialog2;

class BasketDismissListener2 implements View.OnClickListener {
    final AlertDialog2 dialog;

    BasketDismissListener2(BasketActivity activity, AlertDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
