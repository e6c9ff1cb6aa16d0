/*
 * Click handler that only dismisses the given BaseDialog; the shelf activity argument it receives
 * is ignored.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.activity.dialog.BaseDialog;

class ShelfDialogCancelListener implements View.OnClickListener {

    final BaseDialog dialog;

    ShelfDialogCancelListener(ShelfActivity activity, BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
