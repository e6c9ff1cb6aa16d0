/*
 * Requests the next page of festival winners as the list nears its end, unless a load is already
 * running or the activity has marked the end as reached.
 */
package com.taldedor.player.activity;

import androidx.recyclerview.widget.RecyclerView;

/** An infinite scroll listener for the winners view. */
class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 20;

    private final FestivalWinnersByCriteriaActivity activity;

    EndlessScrollListener(FestivalWinnersByCriteriaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int totalItemCount = activity.layoutManager.getItemCount();
        int lastVisibleItem = activity.layoutManager.findLastVisibleItemPosition();

        // Example: with 100 items loaded, reaching last visible position 80 satisfies 100 <= 80 +
        // 20 and triggers a load.
        if (activity.notLoading && (totalItemCount <= (lastVisibleItem + VISIBLE_THRESHOLD))) {
            if (!activity.endReached) {
                activity.loadWinners(false);
            }
        }
    }
}
