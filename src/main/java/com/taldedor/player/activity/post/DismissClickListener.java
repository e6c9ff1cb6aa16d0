/*
 * Closes the given terms dialog on click and does nothing else.
 */
package com.taldedor.player.activity.post;

import android.view.View;

import com.taldedor.player.activity.dialog.TermsDialog;

class DismissClickListener implements View.OnClickListener {
    /**
     * The dialog closed by every click on the view that holds this listener.
     */
    final TermsDialog dialog;

    DismissClickListener(MobileLoginFragment owner, TermsDialog termsDialog) {
        this.dialog = termsDialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
