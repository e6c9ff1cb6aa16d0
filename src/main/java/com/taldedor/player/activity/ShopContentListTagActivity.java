/*
 * Shows a paged shop list of contents for one tag, requested 20 items per page through
 * ShopApi.fetchTagContents. The tag id comes from the tag_id extra or, failing that, from the URI
 * path. When no title is known after parsing, ShopApi.fetchTag is asked for the tag with a
 * callback.
 */
package com.taldedor.player.activity;

import android.os.Bundle;
import android.view.View;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.utils.AppUtils;

public class ShopContentListTagActivity extends ShopListActivity {

	private String tagId = "-1";

	/**
	 * A path such as "/tag/5/short-stories" gives tagId "5" and the title "short stories". A path
	 * without "/tag" is used whole as tagId.
	 */
	protected void initViews() {
		String tmp;

		if (getIntent().getData() != null) {
			tmp = getIntent().getData().getPath();
			if (tmp.contains("/tag")) {
				tmp = tmp.substring(tmp.indexOf("/tag") + "/tag".length() + 1);
				if (tmp.contains("/")) {
					contentListTitle = tmp.substring(tmp.lastIndexOf("/") + 1);
					contentListTitle = contentListTitle.replaceAll("-", " ");
					tmp = tmp.substring(0, tmp.lastIndexOf("/"));
				}
			}
			tagId = tmp;
			// Only an empty title starts the fetchTag request.
			if (contentListTitle.equals(""))
				ShopApi.fetchTag(null, tagId, new ShopTagCallback(this));
		}
	}

	@Override
	protected void loadItems(boolean forceRefresh) {
		if (!AppUtils.isNetworkConnected()) {
			connectionLayout.setVisibility(View.VISIBLE);
			// Unlike the other lists, going offline here also hides the keyboard.
			PlayerApp.hideKeyboard(this);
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

		// A null tagId is sent as "-1".
		ShopApi.fetchTagContents(this, pageNumber, 20, tagId == null ? "-1" : tagId, getSearchText(), new ShopContentCallback(this));
	}

	@Override
	protected void readIntentExtras() {
		// The tag_id extra takes precedence over the URI. The title extra is read after initViews,
		// so it replaces any title parsed from the path.
		if (getIntent().hasExtra("tag_id"))
			tagId = getIntent().getStringExtra("tag_id");
		else
			initViews();
		if (getIntent().hasExtra("content_list_title"))
			contentListTitle = getIntent().getStringExtra("content_list_title");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so it is already false while ShopListActivity.onCreate runs.
		filterEnabled = false;
		super.onCreate(savedInstanceState);
		retryButton.setOnClickListener(new ShopTagClickListener2(this));
	}

}
