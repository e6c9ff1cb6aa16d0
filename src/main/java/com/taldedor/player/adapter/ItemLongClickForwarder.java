/*
 * Forwards a long click the same way, with a null parent and the captured position as both
 * position and id. It returns the listener's answer, which tells Android whether the long click
 * was consumed.
 */
package com.taldedor.player.adapter;

import android.view.View;

class ItemLongClickForwarder implements View.OnLongClickListener
{
   final int position;
   final RecentViewAdapter owner;

   ItemLongClickForwarder(RecentViewAdapter paramRecentViewAdapter, int paramInt)
   {
      this.owner = paramRecentViewAdapter;
      this.position = paramInt;
   }

   @Override
   public boolean onLongClick(View paramView)
   {
      return owner.itemLongClickListener.onItemLongClick(null, paramView, this.position, this.position);
   }
}
