/*
 * Deletes a library category chosen from the long-press popup and redraws the shelves.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.data_access.repository.LibCategoryRepository;

class LibCategoryDeleteClickListener implements View.OnClickListener {
    final int categoryId;
    final ShelfCategoryLongClickListener listener;

    LibCategoryDeleteClickListener(ShelfCategoryLongClickListener shelfCategoryLongClickListener, int categoryId) {
        this.listener = shelfCategoryLongClickListener;
        this.categoryId = categoryId;
    }

    @Override
    public void onClick(View v) {
        new LibCategoryRepository().deleteCategory(this.categoryId);
        // Reloading after the delete lets the shelves reflect the repository's new content.
        this.listener.activity.reloadShelves();
    }
}
