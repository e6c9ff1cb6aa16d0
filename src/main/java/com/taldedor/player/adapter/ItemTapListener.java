/*
 * Reports the position fixed at construction to the PostGridAdapter host through onInt whenever
 * the view is clicked.
 */
package com.taldedor.player.adapter;

import android.view.View;

class ItemTapListener implements View.OnClickListener
{
    final PostGridAdapter holder;
    final int position;

    ItemTapListener(PostGridAdapter postGridAdapter, int position)
    {
        this.holder = postGridAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view)
    {
        holder.host.onInt(position);
    }
}
