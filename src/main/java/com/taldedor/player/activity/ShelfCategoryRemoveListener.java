/*
 * Confirm handler for a category removal alert. It deletes the category with the stored id through
 * a new LibCategoryRepository, reloads the shelves so the category disappears, then dismisses the
 * alert.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.activity.dialog.AlertDialog2;
import com.taldedor.player.data_access.repository.LibCategoryRepository;

class ShelfCategoryRemoveListener implements View.OnClickListener {

    final int categoryId;
    final ShelfActivity activity;
    final AlertDialog2 dialog;

    ShelfCategoryRemoveListener(ShelfActivity activity, int categoryId, AlertDialog2 dialog) {
        this.activity = activity;
        this.categoryId = categoryId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        new LibCategoryRepository().deleteCategory(categoryId);
        activity.reloadShelves();
        dialog.dismiss();
    }
}
