/*
 * Favorites list built on ShopListActivity. It keeps that class's paging, search and retry state,
 * but loads only items the server returns for the "kind=favorites" filter.
 */
package com.taldedor.player.activity;

import android.os.Bundle;
import android.view.View;

import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.utils.AppUtils;

import ir.mehr.app.R;

public class FavoriteActivity extends ShopListActivity {

    @Override
    protected void loadItems(boolean reload) {
        // When offline, only the connection layout is shown, and paging state is left untouched
        // until a later call.
        if (!AppUtils.isNetworkConnected()) {
            connectionLayout.setVisibility(View.VISIBLE);
            return;
        } else
            connectionLayout.setVisibility(View.GONE);
        // A reload starts again at page 0 and clears the end-of-list flag and the current items.
        // Without a reload, the current pageNumber is requested and the list grows.
        if (reload) {
            endReached = false;
            pageNumber = 0;
            clearItems();
        }
        loadFinished = false;
        updateSearchHeader();
        // Pages hold 20 items, and the search text and query narrow the favorites.
        ShopApi.fetchCloudContents(this, pageNumber, 20, "kind=favorites", getSearchText(),
                query, 0, 0L, new FavoriteLoadCallback(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The title extra is written before super.onCreate, so it is already in the intent when
        // ShopListActivity's setup runs.
        getIntent().putExtra("content_list_title", getString(R.string.player_lbl_my_bookmark));
        super.onCreate(savedInstanceState);
        retryButton.setOnClickListener(new FavoriteClickListener(this));
    }
}
