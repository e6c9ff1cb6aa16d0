package com.taldedor.player.activity;

import android.view.View;

class ShopContentClickListener implements View.OnClickListener {
    final ShopContentViewFactory parent;

    ShopContentClickListener(ShopContentViewFactory parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View btnDetail) {
        // Switches the description of the activity that owns the factory between short and full.
        parent.activity.toggleDescription();
    }
}
