/*
 * Forwards a tap to the grid adapter's host as an onInt call carrying the position fixed when the
 * listener was created.
 */
package com.taldedor.player.adapter;

import android.view.View;

class ItemClickListener  implements  View.OnClickListener
{
    final  PostGridAdapter holder;
    final int pos;

    ItemClickListener(PostGridAdapter postGridAdapter, int pos)
    {
        this.holder = postGridAdapter;
        this.pos = pos;
    }

    @Override
    public void onClick( View view)
    {
        holder.host.onInt(pos);
    }
}
