/*
 * Click handler for an option in the owner page's MoreDialog. It runs the fragment's more action
 * first and then dismisses the dialog.
 */
package com.taldedor.player.activity.post;

import android.view.View;

import com.taldedor.player.activity.dialog.MoreDialog;

class DialogDismissClickListener implements View.OnClickListener {
    final MoreDialog dialog;
    final OwnerFragment outer;

    DialogDismissClickListener(OwnerFragment fragment, MoreDialog moreDialog) {
        outer = fragment;
        dialog = moreDialog;
    }

    @Override
    public void onClick(View view) {
        // The action runs while the dialog is still showing; dismissal follows only after it
        // returns.
        outer.performMoreAction();
        dialog.dismiss();
    }
}
