package com.taldedor.player.activity;

import android.view.View;

class ShopContentClickListener implements View.OnClickListener {
    final ShopContentViewFactory parent;

    ShopContentClickListener(ShopContentViewFactory parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View btnDetail) {
        // Opens the content detail screen for the activity that owns the factory.
        ShopContentDetailActivity.openContentDetailActivity(parent.activity);
    }
}
