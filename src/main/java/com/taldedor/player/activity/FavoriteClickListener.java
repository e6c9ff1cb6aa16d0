/*
 * Retry handler for the favorites screen: with no network it shows the connection notice;
 * otherwise it hides that notice and calls the activity's loadItems with true.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.utils.AppUtils;

class FavoriteClickListener implements View.OnClickListener {

    final FavoriteActivity activity;

    FavoriteClickListener(FavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {

        if (!AppUtils.isNetworkConnected())
            this.activity.connectionLayout.setVisibility(View.VISIBLE);
        else {
            this.activity.connectionLayout.setVisibility(View.GONE);
            this.activity.loadItems(true);
        }
    }
}
