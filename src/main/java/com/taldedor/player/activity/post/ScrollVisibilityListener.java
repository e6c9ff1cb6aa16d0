/*
 * Attached to the posts list. On every scroll it toggles the filter button by scroll direction,
 * loads the next page near the end, and marks an OK result for callers that opened posts from an
 * extra post.
 */
package com.taldedor.player.activity.post;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class ScrollVisibilityListener extends RecyclerView.OnScrollListener {
    final PostsFragment fragment;
    final View view;

    ScrollVisibilityListener(PostsFragment fg, View itemView) {
        fragment = fg;
        view = itemView;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int x, int y) {
        // A positive y means scrolling down, which hides the button, and a negative y shows it
        // again. The visibility checks avoid repeat hide or show calls.
        if (y > 0 && fragment.filterFab.getVisibility() == View.VISIBLE)
            fragment.filterFab.hide();
        else if (y < 0 && fragment.filterFab.getVisibility() != View.VISIBLE)
            fragment.filterFab.show();

        int itemCount = fragment.layoutManager.getItemCount();
        int lastVisiblePosition = fragment.layoutManager.findLastVisibleItemPosition();

        // Paging starts when the last item is visible: with 20 items, position 19 matches. idle
        // and lastPageReached keep requests from overlapping and stop them at the end.
        if (fragment.idle && itemCount == lastVisiblePosition + 1 && !fragment.lastPageReached) {
            fragment.loadPosts(false, view);
        }

        // Sets RESULT_OK on every scroll event while fromExtraPost holds.
        if (fragment.fromExtraPost) {
            fragment.resultSet = true;
            fragment.getActivity().setResult(Activity.RESULT_OK);
        }
    }
}
