/*
 * Click listener that calls the owner fragment's openImageChooser and afterwards closes the given
 * MoreDialog, keeping that order on every click.
 */
package com.taldedor.player.activity.post;

import android.view.View;

import com.taldedor.player.activity.dialog.MoreDialog;

class SecondaryDismissListener implements View.OnClickListener {
    final OwnerFragment owner;
    final MoreDialog dialog;

    SecondaryDismissListener(OwnerFragment owner, MoreDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        owner.openImageChooser();
        dialog.dismiss();
    }
}
