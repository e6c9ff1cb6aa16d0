/*
 * Any click on the bound view asks ShopContentListTagActivity to load its items again, calling
 * loadItems with true.
 */
package com.taldedor.player.activity;

import android.view.View;

class ShopTagClickListener2 implements View.OnClickListener {
    final ShopContentListTagActivity activity;

    ShopTagClickListener2(ShopContentListTagActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.loadItems(true);
    }
}
