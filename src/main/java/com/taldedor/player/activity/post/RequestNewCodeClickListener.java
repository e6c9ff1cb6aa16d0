/*
 * Positive button on ActivationCodeFragment's last-failure dialog: closes it and requests a mode-2
 * code, whose reply ActivationRequestCallback handles and may answer by opening the registration
 * screen.
 */
package com.taldedor.player.activity.post;

import android.view.View;

import app.util.ApiUtils;

import com.taldedor.player.activity.dialog.AlertDialog2;

class RequestNewCodeClickListener implements View.OnClickListener {
    final ActivationCodeFragment fragment;
    final AlertDialog2 dialog;

    RequestNewCodeClickListener(ActivationCodeFragment activationFragment, AlertDialog2 alertDialog2) {
        this.fragment = activationFragment;
        this.dialog = alertDialog2;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        ApiUtils.sendLoginCode(fragment.activity, fragment.mobileNumber, true, 2, new ActivationRequestCallback(fragment));
    }
}
