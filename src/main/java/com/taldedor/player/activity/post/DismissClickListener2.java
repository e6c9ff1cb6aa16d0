/*
 * Handles the disagree button of the terms dialog shown during email login: it only dismisses the
 * dialog, so no login code request is sent from here.
 */
package com.taldedor.player.activity.post;

import android.view.View;

import com.taldedor.player.activity.dialog.TermsDialog;

class DismissClickListener2 implements View.OnClickListener {

    final TermsDialog dialog;

    DismissClickListener2(EmailLoginFragment emailFragment, TermsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
