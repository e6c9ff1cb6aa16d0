/*
 * Scroll listener for endless loading of comments: on every scroll event it checks how near the
 * last visible item is to the end.
 */
package com.taldedor.player.activity;

import androidx.recyclerview.widget.RecyclerView;

class CommentScrollListener extends RecyclerView.OnScrollListener {

    final CommentActivity activity;

    CommentScrollListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Fires when 20 or fewer items remain past the last visible one; e.g. 50 items with
        // position 30 visible gives 50 <= 50. Since every scroll event reruns this check, the
        // canLoadMore and refreshing flags gate repeat loads.
        if (activity.layoutManager.getItemCount() <= activity.layoutManager.findLastVisibleItemPosition() + 20) {
            if (activity.canLoadMore && !activity.refreshing)
                activity.loadComments(false);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

    }
}
