/*
 * Forwards a row click to the recent-view adapter's item listener. It passes null as the parent
 * and the position captured at bind time as both the position and the id.
 */
package com.taldedor.player.adapter;

import android.view.View;

class ItemClickForwarder implements View.OnClickListener
{
   final int position;
   final RecentViewAdapter owner;

   ItemClickForwarder(RecentViewAdapter paramRecentViewAdapter, int paramInt)
   {
      this.owner = paramRecentViewAdapter;
      this.position = paramInt;
   }

   @Override
   public void onClick(View paramView)
   {
      this.owner.itemClickListener.onItemClick(null, paramView, this.position, this.position);
   }
}
