/*
 * Confirm handler for a SearchDialog used as a text prompt: it dismisses the dialog and passes the
 * entered text to the library activity's createLabel.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.activity.dialog.SearchDialog;

class LibraryDialogConfirmListener implements View.OnClickListener {

    final LibraryActivity activity;
    final SearchDialog dialog;

    LibraryDialogConfirmListener(LibraryActivity activity, SearchDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.createLabel(dialog.getSearchText());
    }
}
