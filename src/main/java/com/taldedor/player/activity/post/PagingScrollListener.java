/*
 * Loads the next page of channel programs as the grid scrolls near its end, skipping while a
 * request is running (idle false) or after the last page.
 */
package com.taldedor.player.activity.post;

import androidx.recyclerview.widget.RecyclerView;

class PagingScrollListener extends RecyclerView.OnScrollListener {

    final ChannelProgramFragment fragment;
    PagingScrollListener(ChannelProgramFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int total = fragment.layoutManager.getItemCount();
        int lastVisible = fragment.layoutManager.findLastVisibleItemPosition();
        // start loading the next page 20 items before the end is reached
        if (fragment.idle && total <= (lastVisible + 20) && !fragment.endReached) {
            fragment.loadPrograms(false);
        }
    }

}
