/*
 * Opens the shop detail screen for the content behind a basket row when that row is tapped.
 */
package com.taldedor.player.activity;

import android.content.Intent;
import android.view.View;

import com.taldedor.player.data_access.structure.BasketProduct;

class BasketProductClickListener implements View.OnClickListener {
    final BasketActivity activity;
    final BasketProduct product;

    BasketProductClickListener(BasketActivity basketActivity, BasketProduct basketProduct) {
        this.activity = basketActivity;
        this.product = basketProduct;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, ShopContentDetailActivity.class);
        // The id is stored as an int extra under contentId, so the receiver must read it as an int
        // and not a long.
        intent.putExtra("contentId", (int) this.product.getContentId());
        this.activity.startActivity(intent);
    }
}
