/*
 * Handles pull-to-refresh on the posts grid: once the first load has finished it reloads items
 * with the refresh flag set, otherwise it only stops the spinner.
 */
package com.taldedor.player.activity.post;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class SwipeRefreshListener2 implements SwipeRefreshLayout.OnRefreshListener {
	final PostsGridFragment fragment;
	final View view;

	SwipeRefreshListener2(PostsGridFragment swipeListFragment, View refreshView) {
		fragment = swipeListFragment;
		view = refreshView;
	}

	@Override
	public void onRefresh() {
		if (fragment.loaded) {
			fragment.loadMoreItems(true, view);
		} else {
			fragment.refreshLayout.setRefreshing(false);
		}
	}
}
