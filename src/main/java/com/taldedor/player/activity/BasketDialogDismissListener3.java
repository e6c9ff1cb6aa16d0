/*
 * Click listener that closes the AlertDialog2 it was built with when the bound view is tapped.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.activity.dialog.AlertDialog2;

class BasketDialogDismissListener3 implements View.OnClickListener {
    /**
     * Fixed at construction, so every click dismisses the same dialog.
     */
    final AlertDialog2 dialog;

    BasketDialogDismissListener3(BasketActivity basketActivity, AlertDialog2 alertDialog2) {
        this.dialog = alertDialog2;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
