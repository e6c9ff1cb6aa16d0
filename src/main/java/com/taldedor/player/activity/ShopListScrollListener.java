/*
 * Loads the next page of the shop list while scrolling, but only when the previous load has
 * finished, the end has not been reached, and the last visible item is within 20 of the total. For
 * example, with 50 items, loading starts once position 30 is visible, because 50 is not greater
 * than 30 + 20.
 */
package com.taldedor.player.activity;

import androidx.recyclerview.widget.RecyclerView;

class ShopListScrollListener extends RecyclerView.OnScrollListener {
    final ShopListActivity activity;

    ShopListScrollListener(ShopListActivity shopListActivity) {
        this.activity = shopListActivity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int totalItemCount = activity.layoutManager.getItemCount();
        int lastVisibleItemPosition = activity.layoutManager.findLastVisibleItemPosition();
        if (!activity.loadFinished || totalItemCount > lastVisibleItemPosition + 20 || activity.endReached) {
            return;
        }
        activity.loadItems(false);
    }
}
