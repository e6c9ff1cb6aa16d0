/*
 * Closes the terms dialog, then asks the mobile login fragment to request a code, passing true.
 */
package com.taldedor.player.activity.post;

import android.view.View;

import com.taldedor.player.activity.dialog.TermsDialog;

class DismissAndRefreshListener implements View.OnClickListener {
    final MobileLoginFragment owner;
    final TermsDialog dialog;

    DismissAndRefreshListener(MobileLoginFragment owner, TermsDialog termsDialog) {
        this.owner = owner;
        this.dialog = termsDialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the code request starts.
        this.dialog.dismiss();
        this.owner.requestCode(true);
    }
}
