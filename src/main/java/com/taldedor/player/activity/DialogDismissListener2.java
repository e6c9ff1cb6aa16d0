/*
 * Closes the given alert dialog when the view it is attached to is clicked; the activity passed in
 * is not kept.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.activity.dialog.AlertDialog2;

/** Click listener for dismissing a dialog. */
class DialogDismissListener2 implements View.OnClickListener {

    private final AlertDialog2 dialog;

    DialogDismissListener2(DownloadsActivity activity, AlertDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
