/*
 * Requests the next page of comments as the RecyclerView nears its end.
 */
package com.taldedor.player.activity.post;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class InfiniteScrollListener extends RecyclerView.OnScrollListener
{
	final LocalContentCommentFragment owner;
	final LinearLayoutManager layoutManager;

	InfiniteScrollListener( LocalContentCommentFragment owner, LinearLayoutManager layoutManager )
	{
		super();
		this.owner = owner;
		this.layoutManager = layoutManager;
	}

	@Override public void onScrolled(RecyclerView recyclerView, int dx, int dy)
	{
		final int totalItems = layoutManager.getItemCount();
		final int count =
				layoutManager.findLastVisibleItemPosition();
		// Loads when the last visible item is within 20 of the end, unless a load is pending or
		// the end was reached: with 50 items and position 30 visible, 50 <= 50 triggers a load.
		if (owner.canLoad && totalItems <= (count + 20) && !owner.endReached)
			owner.loadComments( false );
	}
}
