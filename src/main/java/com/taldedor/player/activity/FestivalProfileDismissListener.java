/*
 * Dismisses the festival profile's AlertDialog2 on click; the activity argument is accepted but
 * not stored, so only the dialog is held.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.activity.dialog.AlertDialog2;

class FestivalProfileDismissListener implements View.OnClickListener {
    final AlertDialog2 dialog;

    FestivalProfileDismissListener(FestivalProfileActivity activity, AlertDialog2 dlg) {
        this.dialog = dlg;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
