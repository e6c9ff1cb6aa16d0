/*
 * Asks an EventListFragment to load more events while the user scrolls, once the previous load has
 * finished.
 */
package com.taldedor.player.activity.post;

import androidx.recyclerview.widget.RecyclerView;

class PostsScrollListener extends RecyclerView.OnScrollListener
{
  final EventListFragment owner;

  PostsScrollListener(EventListFragment paramEventListFragment)
  {
    owner = paramEventListFragment;
  }

  @Override
  public void onScrolled(RecyclerView that, int dx, int dy)
  {
    if (!owner.loaded)
      return;
    // Fires when at most 20 items lie past the last visible one: with 50 items, position 30
    // triggers (50 <= 20 + 30) but position 29 does not.
    if (owner.layoutManager.getItemCount() <= 20 + owner.layoutManager.findLastVisibleItemPosition())
    {
      if (!owner.noMorePages)
        EventListFragment.reloadEvents(owner, false);
    }
  }
}
