/*
 * A FileDeleteDialog listener whose confirm and cancel callbacks do nothing.
 */
package com.taldedor.player.adapter;

import com.taldedor.player.activity.dialog.FileDeleteDialog;

class EmptyDialogListener implements FileDeleteDialog.Listener {
    /**
     * The adapter argument is ignored and not stored.
     */
    EmptyDialogListener(LocalProductAdapter adapter) {}
    @Override public void onConfirm() { }
    @Override public void onCancel() { }
}
