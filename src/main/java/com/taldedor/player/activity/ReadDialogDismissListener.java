/*
 * Dismisses the dialog it was built with whenever the attached view is clicked; the reader
 * activity passed to the constructor is not stored.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.activity.dialog.BaseDialog;

/** A simple click listener for dismissing the dialog. */
class ReadDialogDismissListener implements View.OnClickListener {

    private final BaseDialog dialog;

    ReadDialogDismissListener(ReadActivity activity, BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
