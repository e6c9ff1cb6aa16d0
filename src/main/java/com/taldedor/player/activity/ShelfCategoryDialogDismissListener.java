/*
 * Cancel handler that only dismisses the given SearchDialog; the shelf activity argument is
 * accepted but neither stored nor used.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.activity.dialog.SearchDialog;

class ShelfCategoryDialogDismissListener implements View.OnClickListener {

    final SearchDialog dialog;

    ShelfCategoryDialogDismissListener(ShelfActivity activity, SearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
