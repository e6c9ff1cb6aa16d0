/*
 * Click handler that only dismisses the given AlertDialog2; the shelf activity argument it
 * receives is ignored.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.activity.dialog.AlertDialog2;

class ShelfDialogDismissListener implements View.OnClickListener {

    final AlertDialog2 dialog;

    ShelfDialogDismissListener(ShelfActivity activity, AlertDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
