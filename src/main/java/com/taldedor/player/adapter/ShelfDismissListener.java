/*
 * Dismiss listener for a shelf dialog that reloads the shelves of the adapter's activity when the
 * dialog closes.
 */
package com.taldedor.player.adapter;

import android.content.DialogInterface;

import com.taldedor.player.activity.ShelfActivity;

class ShelfDismissListener implements DialogInterface.OnDismissListener {
    final LocalProductAdapter shelf;
    ShelfDismissListener(LocalProductAdapter adapter) {
        this.shelf = adapter;
    }
    /**
     * The cast requires the adapter's activity to be a ShelfActivity. Any other activity type
     * throws ClassCastException on dismiss.
     */
    @Override public void onDismiss(DialogInterface dialogInterface) {
        ((ShelfActivity) shelf.activity).reloadShelves();
    }
}
