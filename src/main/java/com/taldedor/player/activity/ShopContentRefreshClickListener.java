/*
 * Click handler for the retry control that checks connectivity before touching the list.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.utils.AppUtils;

/**
 * Retry of the group list: offline only shows the connection notice; online hides it and reloads
 * from the first page.
 */
class ShopContentRefreshClickListener implements View.OnClickListener {
    final ShopContentGroupItemsActivity activity;

    ShopContentRefreshClickListener(ShopContentGroupItemsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Connectivity is checked on every click, so the notice stays up for as long as the device
        // is offline.
        if (!AppUtils.isNetworkConnected()) {
            activity.connectionLayout.setVisibility(View.VISIBLE);
        } else {
            activity.connectionLayout.setVisibility(View.GONE);
            activity.loadItems(true);
        }
    }
}
