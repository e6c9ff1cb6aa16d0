/*
 * Click handler for a MoreDialog button: it asks the owning ShopProductFragment to request storage
 * permission and play, then dismisses the dialog.
 */
package com.taldedor.player.activity.post;

import android.view.View;

import com.taldedor.player.activity.dialog.MoreDialog;

class CancelClickListener implements View.OnClickListener {
    final ShopProductFragment owner;
    final MoreDialog dialog;

    CancelClickListener(ShopProductFragment t, MoreDialog e) {
        owner = t;
        dialog = e;
    }

    @Override
    public void onClick(View v) {
        owner.requestStoragePermissionAndPlay();
        dialog.dismiss();
    }
}
