/*
 * Click handler that only dismisses the AlertDialog2 it was given; the LibraryActivity passed to
 * the constructor is not kept.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.activity.dialog.AlertDialog2;

class LibraryDialogDismissListener implements View.OnClickListener {
    final AlertDialog2 dialog;

    LibraryDialogDismissListener(LibraryActivity libraryActivity, AlertDialog2 alertDialog2) {
        this.dialog = alertDialog2;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
