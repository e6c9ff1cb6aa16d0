/*
 * Forwards a click to the detail activity's rating popup, passing the clicked view.
 */
package com.taldedor.player.activity;

import android.view.View;

class ShopDetailClickListener implements View.OnClickListener {
    final ShopContentDetailActivity activity;

    ShopDetailClickListener(ShopContentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showRatingPopup(view);
    }
}
