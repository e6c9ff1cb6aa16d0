/*
 * Adapter observer that checks the activity's reviewChats list each time the adapter reports a
 * full change.
 */
package com.taldedor.player.activity;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows the empty-state panel of the review chats screen whenever a full data change leaves no
 * chats, and hides it otherwise.
 */
class ReviewChatsAdapterObserver extends RecyclerView.AdapterDataObserver {
    final ReviewChatsActivity activity;

    ReviewChatsAdapterObserver(ReviewChatsActivity reviewChatsActivity) {
        this.activity = reviewChatsActivity;
    }

    /**
     * Only the full onChanged is overridden, so range inserts or removals leave the panel as it
     * was.
     */
    @Override
    public void onChanged() {
        // 8 is View.GONE and 0 is View.VISIBLE.
        this.activity.emptyLayout.setVisibility(this.activity.reviewChats.size() > 0 ? 8 : 0);
    }
}
