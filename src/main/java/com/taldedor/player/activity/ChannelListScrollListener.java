/*
 * Drives endless paging of the channel grid from the grid layout manager and the loadFinished and
 * endReached flags that ShopListChannelActivity keeps.
 */
package com.taldedor.player.activity;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Pages in more channels as the grid nears its end.
 */
class ChannelListScrollListener extends RecyclerView.OnScrollListener {
    final ShopListChannelActivity activity;

    ChannelListScrollListener(ShopListChannelActivity shopListChannelActivity) {
        this.activity = shopListChannelActivity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int totalItemCount = this.activity.gridLayoutManager.getItemCount();
        // Despite its name, this holds the last visible position, not a count.
        int visibleItemCount = this.activity.gridLayoutManager.findLastVisibleItemPosition();
        // Loads when the last visible position is within 20 of the item count. With 100 items,
        // position 80 triggers a load.
        if (this.activity.loadFinished && totalItemCount <= visibleItemCount + 20 && !this.activity.endReached) {
            // Every scroll event checks again, so the two flags alone decide whether another load
            // starts.
            this.activity.loadChannels(false);
        }
    }
}
