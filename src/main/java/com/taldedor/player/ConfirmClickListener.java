/*
 * Dismisses the dialog it was built with on any click of its view.
 */
package com.taldedor.player;

import android.view.View;

import com.taldedor.player.activity.dialog.AlertDialog2;

/**
 * Click listener that dismisses the dialog it was built with.
 */
class ConfirmClickListener implements View.OnClickListener {
    final AlertDialog2 dialog;

    ConfirmClickListener(AlertDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
