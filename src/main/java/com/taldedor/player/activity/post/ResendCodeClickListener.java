/*
 * Positive button on the failure dialog while attempts remain: closes it and resends the code
 * through the fragment, using SMS (mode 1) when sendByMobile is true and email (mode 4) otherwise.
 */
package com.taldedor.player.activity.post;

import android.view.View;

import com.taldedor.player.activity.dialog.AlertDialog2;

class ResendCodeClickListener implements View.OnClickListener {
    final ActivationCodeFragment fragment;
    final AlertDialog2 dialog;

    ResendCodeClickListener(ActivationCodeFragment activationFragment, AlertDialog2 alertDialog2) {
        this.fragment = activationFragment;
        this.dialog = alertDialog2;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (fragment.sendByMobile)
            fragment.requestCodeBySms();
        else
            fragment.requestCodeByEmail();
    }
}
