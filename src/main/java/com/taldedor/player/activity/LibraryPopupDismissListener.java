/*
 * Click handler that closes the SearchDialog it was built with; the LibraryActivity argument is
 * ignored.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.activity.dialog.SearchDialog;

class LibraryPopupDismissListener implements View.OnClickListener {
    final SearchDialog dialog;

    LibraryPopupDismissListener(LibraryActivity libraryActivity, SearchDialog searchDialog) {
        this.dialog = searchDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
