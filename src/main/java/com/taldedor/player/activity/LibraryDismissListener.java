/*
 * When a library dialog closes, tells the activity's adapter that its data changed and then
 * reloads the product list.
 */
package com.taldedor.player.activity;

import android.content.DialogInterface;

class LibraryDismissListener implements DialogInterface.OnDismissListener {
    final LibraryActivity activity;

    LibraryDismissListener(LibraryActivity libraryActivity) {
        this.activity = libraryActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.activity.adapter.notifyDataSetChanged();
        this.activity.loadProducts();
    }
}
