/*
 * Loads more follow requests as the list scrolls: when the last visible position comes within 20
 * items of the total, no load is running and the end was not reached, the activity's loadRequests
 * is called with false.
 */
package com.taldedor.player.activity;

import androidx.recyclerview.widget.RecyclerView;

class FollowRequestScrollListener extends RecyclerView.OnScrollListener {

    final FollowRequestActivity activity;

    FollowRequestScrollListener(FollowRequestActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int totalItemCount = activity.layoutManager.getItemCount();
        int lastVisibleItem = activity.layoutManager.findLastVisibleItemPosition();
        if (activity.notLoading && totalItemCount <= (lastVisibleItem + 20) && !activity.endReached)
            activity.loadRequests(false);
    }
}
