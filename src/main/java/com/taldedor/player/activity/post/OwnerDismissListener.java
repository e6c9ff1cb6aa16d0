/*
 * Click handler that opens the owner fragment's image chooser first and then dismisses the
 * MoreDialog it was created with.
 */
package com.taldedor.player.activity.post;

import android.view.View;

import com.taldedor.player.activity.dialog.MoreDialog;

class OwnerDismissListener implements View.OnClickListener {
    final OwnerFragment owner;
    final MoreDialog dialog;

    OwnerDismissListener(OwnerFragment owner, MoreDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        owner.openImageChooser();
        dialog.dismiss();
    }
}
