/*
 * Connects the swipe-to-refresh gesture to PostCommentsActivity, calling loadComments(true) each
 * time the user pulls to refresh.
 */
package com.taldedor.player.activity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class PostCommentsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final PostCommentsActivity activity;

    PostCommentsRefreshListener(PostCommentsActivity postCommentsActivity) {
        this.activity = postCommentsActivity;
    }

    @Override
    public void onRefresh() {
        this.activity.loadComments(true);
    }
}
