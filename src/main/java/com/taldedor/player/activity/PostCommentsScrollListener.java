/*
 * Loads the next page of comments as the user scrolls near the end of the list.
 */
package com.taldedor.player.activity;

import androidx.recyclerview.widget.RecyclerView;

class PostCommentsScrollListener extends RecyclerView.OnScrollListener {
    final PostCommentsActivity activity;

    PostCommentsScrollListener(PostCommentsActivity postCommentsActivity) {
        this.activity = postCommentsActivity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int totalItemCount = this.activity.layoutManager.getItemCount();
        int visibleItemCount = this.activity.layoutManager.findLastVisibleItemPosition();
        // Fires when the last visible position is within 10 of the item count, so with 50 items a
        // last visible position of 40 loads more; it fires only while loaded is set and
        // noMoreComments is not.
        if (this.activity.loaded && totalItemCount <= visibleItemCount + 10 && !this.activity.noMoreComments) {
            this.activity.loadComments(false);
        }
    }
}
