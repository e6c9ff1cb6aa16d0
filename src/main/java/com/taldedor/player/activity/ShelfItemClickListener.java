/*
 * Click handler bound to one shelf by index that asks ShelfActivity to confirm deleting that
 * shelf.
 */
package com.taldedor.player.activity;

import android.view.View;

class ShelfItemClickListener implements View.OnClickListener {
    final ShelfActivity activity;
    final int index;

    ShelfItemClickListener(ShelfActivity shelfActivity, int index) {
        this.activity = shelfActivity;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        this.activity.confirmDeleteShelf(this.index);
    }
}
