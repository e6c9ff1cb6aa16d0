/*
 * Agree button of the terms dialog: it closes the dialog and resends the login code request with
 * the flag set to true, reading the email field again.
 */
package com.taldedor.player.activity.post;

import android.view.View;

import com.taldedor.player.activity.dialog.TermsDialog;

class TermsAcceptClickListener implements View.OnClickListener {

    final TermsDialog dialog;
    final EmailLoginFragment emailFragment;

    TermsAcceptClickListener(EmailLoginFragment emailFragment, TermsDialog dialog) {
        this.emailFragment = emailFragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        emailFragment.submitEmail(true);
    }

}
