/*
 * Click handler that shows the activity's connection layout when there is no network. With a
 * connection, it hides that layout and calls loadItems(true).
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.utils.AppUtils;

class ShopContentPersonToggleListener implements View.OnClickListener {
    final ShopContentListPersonActivity activity;

    ShopContentPersonToggleListener(ShopContentListPersonActivity shopContentListPersonActivity) {
        activity = shopContentListPersonActivity;
    }

    @Override
    public void onClick(View v) {
        if (!AppUtils.isNetworkConnected()) {
            activity.connectionLayout.setVisibility(View.VISIBLE);
        } else {
            activity.connectionLayout.setVisibility(View.GONE);
            activity.loadItems(true);
        }
    }
}
