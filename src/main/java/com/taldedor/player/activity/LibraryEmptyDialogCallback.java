/*
 * FileDeleteDialog listener whose confirm and cancel callbacks both do nothing; the activity
 * argument is accepted but not kept.
 */
package com.taldedor.player.activity;

import com.taldedor.player.activity.dialog.FileDeleteDialog;

class LibraryEmptyDialogCallback implements FileDeleteDialog.Listener {

    LibraryEmptyDialogCallback(LibraryActivity activity) {
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel() {
    }
}
