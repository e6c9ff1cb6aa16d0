/*
 * Click handler that dismisses the given BaseDialog and does nothing else; the LibraryActivity
 * argument is not stored.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.activity.dialog.BaseDialog;

class PopupDismissListener implements View.OnClickListener {
    final BaseDialog dialog;

    PopupDismissListener(LibraryActivity libraryActivity, BaseDialog baseDialog) {
        this.dialog = baseDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
