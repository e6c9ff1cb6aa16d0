package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.data_access.repository.LibCategoryRepository;

/**
 * The yes of the library screen's delete confirm: deletes the category shown, refreshes, and closes
 * the screen.
 */
class LibrarySaveClickListener implements View.OnClickListener {
    final LibraryActivity activity;

    LibrarySaveClickListener(LibraryActivity libraryActivity) {
        this.activity = libraryActivity;
    }

    @Override
    public void onClick(View view) {
        new LibCategoryRepository().deleteCategory(this.activity.categoryId);
        this.activity.loadProducts();
        this.activity.adapter.notifyDataSetChanged();
        this.activity.finish();
    }
}
