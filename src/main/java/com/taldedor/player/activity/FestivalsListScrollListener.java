/*
 * Infinite-scroll trigger for the festivals list that asks the activity for the next page near the
 * end.
 */
package com.taldedor.player.activity;

import androidx.recyclerview.widget.RecyclerView;

class FestivalsListScrollListener extends RecyclerView.OnScrollListener {

    final FestivalsListActivity activity;

    FestivalsListScrollListener(FestivalsListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int totalItemCount = activity.layoutManager.getItemCount();
        int lastVisibleItem = activity.layoutManager.findLastVisibleItemPosition();
        // Example: 50 items with item 30 last visible gives 50 <= 50, so loading starts;
        // notLoading and endReached stop repeated requests.
        if (activity.notLoading && totalItemCount <= (lastVisibleItem + 20) && !activity.endReached)
            activity.loadFestivals(false);
    }
}
