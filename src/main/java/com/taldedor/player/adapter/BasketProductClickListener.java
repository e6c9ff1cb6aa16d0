/*
 * Opens the shop detail screen for a basket product when its row is clicked, starting the activity
 * from the owning order list adapter's context.
 */
package com.taldedor.player.adapter;

import android.content.Intent;
import android.view.View;

import com.taldedor.player.activity.ShopContentDetailActivity;
import com.taldedor.player.data_access.structure.BasketProduct;

class BasketProductClickListener implements View.OnClickListener {
    final OrderListAdapter owner;
    final BasketProduct product;

    BasketProductClickListener(OrderListAdapter owner, BasketProduct product) {
        this.owner = owner;
        this.product = product;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.context, ShopContentDetailActivity.class);
        // The cast stores the "contentId" extra as an int, the same extra type that
        // SocialSearchAdapter.openShopContent puts under that key.
        intent.putExtra("contentId", (int) product.getContentId());
        owner.context.startActivity(intent);
    }

}
