/*
 * Watches a PostsFragment's adapter and, on each full data change, passes VISIBLE to showEmpty
 * when it has no items and GONE otherwise.
 */
package com.taldedor.player.activity.post;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class EmptyStateObserver extends RecyclerView.AdapterDataObserver {
    final PostsFragment owner;

    EmptyStateObserver(PostsFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        owner.showEmpty(owner.adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }
}
