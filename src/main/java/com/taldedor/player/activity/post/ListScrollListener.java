/*
 * Asks a ProfileFestivalsFragment for another festivals load when the user scrolls to the end of
 * the list.
 */
package com.taldedor.player.activity.post;

import androidx.recyclerview.widget.RecyclerView;

class ListScrollListener extends RecyclerView.OnScrollListener
{
  final ProfileFestivalsFragment owner;

  ListScrollListener(ProfileFestivalsFragment paramProfileFestivalsFragment)
  {
    owner = paramProfileFestivalsFragment;
  }

  @Override
  public void onScrolled(RecyclerView that, int dx, int dy)
  {
    int i = owner.layoutManager.getItemCount();
    // Fires only after a finished load when the final item is visible, e.g. with 10 items at last
    // visible position 9, and only while hasMorePages is false.
    if ((owner.loaded) && (i == owner.layoutManager.findLastVisibleItemPosition() + 1))
      if (!owner.hasMorePages)
        owner.loadFestivals(false);
  }
}
