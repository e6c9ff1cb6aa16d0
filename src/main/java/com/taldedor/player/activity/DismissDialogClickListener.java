/*
 * Closes the given AlertDialog2 when the view it is attached to is clicked.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.activity.dialog.AlertDialog2;

class DismissDialogClickListener implements View.OnClickListener {
    DismissDialogClickListener(HomeActivity activity, AlertDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

    final AlertDialog2 dialog;
}
