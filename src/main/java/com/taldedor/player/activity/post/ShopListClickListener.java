/*
 * Opens the filter dialog for the shop list. The fragment's filters are loaded into FilterStore
 * and reset. The dialog is given an intent for ShopListActivity carrying the shop id, which it
 * holds as pending; this listener does not start it.
 */
package com.taldedor.player.activity.post;

import android.content.Intent;
import android.view.View;

import com.taldedor.player.activity.ShopListActivity;
import com.taldedor.player.activity.dialog.FilterDialog;
import com.taldedor.player.filter.FilterStore;

class ShopListClickListener implements View.OnClickListener
{
	final ShopFragment fragment;

	ShopListClickListener( ShopFragment fragment )
	{
		this.fragment = fragment;
	}

	@Override public void onClick(View v)
	{
		FilterStore.getInstance().setFilters( fragment.filterList );
		FilterStore.getInstance().resetFilters();

		FilterDialog dialog = new FilterDialog( fragment.getActivity(), true, fragment.tabIndex );

		Intent intent = new Intent( fragment.getActivity(), ShopListActivity.class );
		intent.putExtra( "content_list_request_params", fragment.shopId );
		dialog.setPendingIntent( intent );
		dialog.show();
	}
}
