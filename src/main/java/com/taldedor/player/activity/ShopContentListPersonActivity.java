/*
 * Shows a paged shop list of one person's contents, requested 20 items per page through
 * ShopApi.fetchPersonContents. The person id comes from the person_id extra or, failing that, from
 * the URI path. The URI's last segment can also supply the list title.
 */
package com.taldedor.player.activity;

import android.os.Bundle;
import android.view.View;

import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.utils.AppUtils;

public class ShopContentListPersonActivity extends ShopListActivity {

	private String personId = "-1";

	/**
	 * With no stored id, parses a path such as "/person/17/jane-doe": the title becomes "jane
	 * doe", the search header is refreshed, and the id is 17. A path without "/person" gives "-1".
	 */
	public String initViews() {
		String tmp;
		if (personId!=null)
			return personId;
		int id = -1;

		if (getIntent().getData() != null) {
			tmp = getIntent().getData().getPath();
			if (tmp.contains("/person")) {
				tmp = tmp.substring(tmp.indexOf("/person") + "/person".length() + 1);
				if (tmp.contains("/")) {
					contentListTitle = tmp.substring(tmp.lastIndexOf("/") + 1);
					contentListTitle = contentListTitle.replaceAll("-", " ");
					updateSearchHeader();
					tmp = tmp.substring(0, tmp.lastIndexOf("/"));
				}
				id = Integer.parseInt(tmp);
			}
		}

		return String.valueOf(id);
	}

	@Override
	protected void readIntentExtras() {
		super.readIntentExtras();
		// The parent extras are read first. personId becomes null when the extra is absent, which
		// sends initViews to the URI.
		personId = getIntent().getStringExtra("person_id");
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

		ShopApi.fetchPersonContents(this, pageNumber, 20, initViews(), getSearchText(), new ShopContentPersonListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so it is already false while ShopListActivity.onCreate runs.
		filterEnabled = false;
		super.onCreate(savedInstanceState);
		retryButton.setOnClickListener(new ShopContentPersonToggleListener(this));
	}

}
