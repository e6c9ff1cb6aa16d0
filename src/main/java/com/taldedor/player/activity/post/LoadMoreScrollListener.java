package com.taldedor.player.activity.post;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls loadMoreItems once the last adapter item becomes visible, but only while loaded is true
 * and lastPageReached is false.
 */
class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    final PostsGridFragment parentList;
    final View loadingView;

    LoadMoreScrollListener(PostsGridFragment parentList, View loadingView) {
        this.parentList = parentList;
        this.loadingView = loadingView;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int totalItems = parentList.layoutManager.getItemCount();
        int lastVisibleItemIndex = parentList.layoutManager.findLastVisibleItemPosition();

        if (parentList.loaded && totalItems == (lastVisibleItemIndex + 1) && !parentList.lastPageReached) {
            parentList.loadMoreItems(false, loadingView);
        }
    }

}
