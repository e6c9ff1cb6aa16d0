/*
 * Click handler tied to one shelf's index and text that opens ShelfActivity's edit dialog with
 * those two values.
 */
package com.taldedor.player.activity;

import android.view.View;

class ShelfOptionClickListener implements View.OnClickListener {
    final ShelfActivity activity;
    final int index;
    final String text;

    ShelfOptionClickListener(ShelfActivity shelfActivity, int index, String text) {
        this.activity = shelfActivity;
        this.index = index;
        this.text = text;
    }

    @Override
    public void onClick(View view) {
        this.activity.showEditShelfDialog(this.index, this.text);
    }
}
