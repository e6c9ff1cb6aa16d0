/*
 * Shop list of the user's recently visited contents, fetched in pages of 20 with the last_visited
 * filter.
 */
package com.taldedor.player.activity;

import android.os.Bundle;

import com.taldedor.player.callback.ShopApi;

import ir.mehr.app.R;

public class RecentViewedActivity extends ShopListActivity {

    @Override
    protected void loadItems(boolean resetList) {
        // A reset clears the items and restarts paging from page 0, so the next fetch begins a
        // fresh list.
        if (resetList) {
            endReached = false;
            pageNumber = 0;
            clearItems();
        }
        loadFinished = false;
        updateSearchHeader();
        ShopApi.fetchCloudContents(this, pageNumber, 20, "kind=last_visited", getSearchText(), query, 0, 0L, new RecentViewedResponseHandler(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The title extra is put before super.onCreate so it is already in the intent when the
        // base class runs.
        getIntent().putExtra("content_list_title", getString(R.string.recent_viewed_lbl));
        super.onCreate(savedInstanceState);
    }
}
