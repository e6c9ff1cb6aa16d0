/*
 * Click listener for ShopListActivity; its constructor and onClick perform no action.
 */
package com.taldedor.player.activity;

import android.view.View;

class ShopListClickListener implements View.OnClickListener {
    ShopListClickListener(ShopListActivity shopListActivity) {
    }

    @Override
    public void onClick(View v) {
    }
}
