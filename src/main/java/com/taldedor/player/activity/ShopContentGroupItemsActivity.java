/*
 * Shows a paged shop list for one content group, requested 20 items per page through
 * ShopApi.fetchGroupContents. readIntentExtras sets the group id and title from extras. loadItems
 * checks the network, resets paging on a forced refresh and requests the current page.
 */
package com.taldedor.player.activity;

import android.os.Bundle;
import android.view.View;

import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.utils.AppUtils;

public class ShopContentGroupItemsActivity extends ShopListActivity {

	private String contentGroupId = "-1";

	/**
	 * Returns the stored id when it is non-null; otherwise the id is parsed from the URI path. For
	 * example, "/contentGroup/42/novels" gives "42", and with no URI data the result is "-1". A
	 * non-numeric id throws NumberFormatException.
	 */
	public String initViews() {
		if (contentGroupId!=null){
			return contentGroupId;
		}
		int id = -1;

		if (getIntent().getData() != null) {
			String url = getIntent().getData().getPath().replace("/view/id", "");
			url = url.substring(url.indexOf("contentGroup") + "contentGroup".length() + 1);
			if (url.contains("/"))
				url = url.substring(0,url.lastIndexOf("/"));
			id = Integer.parseInt(url);
		}

		return String.valueOf(id);
	}

	@Override
	protected void readIntentExtras() {
		// When the extra is absent the field becomes null, which makes initViews fall back to the
		// URI.
		contentGroupId = getIntent().getStringExtra("content_group_id");
		if (getIntent().getStringExtra("content_list_title") != null)
			contentListTitle = getIntent().getStringExtra("content_list_title");
	}

	@Override
	protected void loadItems(boolean forceRefresh) {
		if (!AppUtils.isNetworkConnected()) {
			connectionLayout.setVisibility(View.VISIBLE);
			return;
		} else
			connectionLayout.setVisibility(View.GONE);

		if (forceRefresh) {
			endReached = false;
			pageNumber = 0;
			clearItems();
		}
		updateSearchHeader();
		loadFinished = false;

		ShopApi.fetchGroupContents(this, initViews(), pageNumber, 20, getSearchText(), new ShopContentGroupLoadCallback(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so it is already false while ShopListActivity.onCreate runs.
		filterEnabled = false;
		super.onCreate(savedInstanceState);
		retryButton.setOnClickListener(new ShopContentRefreshClickListener(this));
	}

}
