/*
 * Click handler for a shelf dialog button. It opens the activity's file dialog first and then
 * dismisses the AlertDialog2 it was given.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.activity.dialog.AlertDialog2;

class ShelfDialogDismissListener2 implements View.OnClickListener {
    final ShelfActivity activity;
    final AlertDialog2 dialog;

    ShelfDialogDismissListener2(ShelfActivity shelfActivity, AlertDialog2 alertDialog2) {
        this.activity = shelfActivity;
        this.dialog = alertDialog2;
    }

    @Override
    public void onClick(View view) {
        this.activity.openFileDialog();
        this.dialog.dismiss();
    }
}
