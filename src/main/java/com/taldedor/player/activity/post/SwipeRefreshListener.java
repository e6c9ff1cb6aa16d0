/*
 * Reloads the shop fragment's data into the given view whenever the user pulls down to refresh.
 */
package com.taldedor.player.activity.post;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener
{
	final ShopFragment owner;
	final View view;

	SwipeRefreshListener( ShopFragment owner, View view )
	{
		this.owner = owner;
		this.view = view;
	}

	@Override public void onRefresh()
	{
		owner.refreshData( view );
	}

}
