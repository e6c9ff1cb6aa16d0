/*
 * Reacts to the choice in the file-delete dialog. Confirming refreshes the product list of the
 * LocalHomeFragment reached through the click-listener chain, and cancelling does nothing.
 */
package com.taldedor.player.activity.post;

import com.taldedor.player.activity.dialog.FileDeleteDialog;

class DeleteDialogListener implements FileDeleteDialog.Listener {
    private final ProductActionClickListener parent;

    DeleteDialogListener(ProductActionClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onConfirm() {
        this.parent.listener.adapterOwner.refreshList();
    }

    @Override
    public void onCancel() {

    }
}
