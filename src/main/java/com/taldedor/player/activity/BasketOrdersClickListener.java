/*
 * Forwards clicks on the view it is attached to into BasketActivity.ordersClicked, passing the
 * clicked view along.
 */
package com.taldedor.player.activity;

import android.view.View;

class BasketOrdersClickListener implements View.OnClickListener {
    final BasketActivity basketActivity;

    BasketOrdersClickListener(BasketActivity basketActivity) {
        this.basketActivity = basketActivity;
    }
    @Override
    public void onClick(View v) {
        basketActivity.ordersClicked(v);
    }
}
