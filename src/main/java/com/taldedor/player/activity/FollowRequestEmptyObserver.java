/*
 * Keeps the empty placeholder and the request list of the follow-request screen mutually
 * exclusive. Both are recomputed from the adapter's item count whenever the adapter reports a full
 * data change.
 */
package com.taldedor.player.activity;

import androidx.recyclerview.widget.RecyclerView;

class FollowRequestEmptyObserver extends RecyclerView.AdapterDataObserver {
    final FollowRequestActivity activity;

    FollowRequestEmptyObserver(FollowRequestActivity followRequestActivity) {
        this.activity = followRequestActivity;
    }

    @Override
    public void onChanged() {
        // 8 and 0 are View.GONE and View.VISIBLE, so with zero items only emptyLayout is shown.
        this.activity.emptyLayout.setVisibility(this.activity.adapter.getItemCount() > 0 ? 8 : 0);
        this.activity.requestsList.setVisibility(this.activity.adapter.getItemCount() > 0 ? 0 : 8);
    }
}
