/*
 * Cancel button for ActivationCodeFragment's failed-login dialog: closes the dialog and detaches
 * the shared countdown's listener, so the remaining ticks stop relabelling the button. The
 * fragment argument is not kept.
 */
package com.taldedor.player.activity.post;

import android.view.View;

import com.taldedor.player.activity.dialog.AlertDialog2;

class CancelDialogClickListener implements View.OnClickListener {
    final AlertDialog2 dialog;

    CancelDialogClickListener(ActivationCodeFragment activationFragment, AlertDialog2 alertDialog2) {
        this.dialog = alertDialog2;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        ActivationCodeFragment.countdownTimer.clearListener();
    }
}
