/*
 * Forwards a click to the grid adapter's host as an int, passing the position fixed when this
 * listener was built.
 */
package com.taldedor.player.adapter;

import android.view.View;

class ItemClickListener2 implements View.OnClickListener {
    private final int position;
    private final PostGridAdapter owner;

    ItemClickListener2(PostGridAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.host.onInt(position);
    }
}
