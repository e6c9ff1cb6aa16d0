/*
 * Receives shop content for a CommentDialog. On success it stores the ShopContent on the owner and
 * calls setupViews. On error it toasts the message, disables the confirm button and wires only the
 * negative button to the owner, so that button still responds.
 */
package com.taldedor.player.activity.dialog;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.data_access.structure.ShopContent;
import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

class ContentLoadCallback implements ShopApi.ContentCallback {
    final CommentDialog owner;

    ContentLoadCallback(CommentDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onError(String msg) {
        PlayerApp.showLongToast(msg);
        owner.negativeButton = owner.findViewById(R.id.btnNegative);

        owner.confirmButton = owner.findViewById(R.id.btnConfirm);
        owner.confirmButton.setEnabled(false);
        owner.negativeButton.setOnClickListener(owner);
        PersianTextUtils.applyDialogFont(owner);
    }

    @Override
    public void onSuccess(Object result) {
        // The result must be a ShopContent, or this cast throws ClassCastException.
        owner.shopContent = (ShopContent) result;
        owner.setupViews();
    }
}
