/*
 * Click handler for a basket row's button. It sends a count change of 1 for this product on the
 * activity's current invoice through ShopApi, showing the activity's progress callback, and
 * BasketPayCallbackWrapper then reloads the basket or shows the error.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.data_access.structure.BasketProduct;

/**
 * Takes one of this basket item off the current invoice.
 */
class BasketBuyClickListener implements View.OnClickListener {
    final BasketActivity activity;
    final BasketProduct product;

    BasketBuyClickListener(BasketActivity basketActivity, BasketProduct basketProduct) {
        this.activity = basketActivity;
        this.product = basketProduct;
    }

    @Override
    public void onClick(View view) {
        ShopApi.changeProductCount(this.activity.createProgressCallback(), this.activity.invoiceId, this.product.getProductId(), 1, new BasketPayCallbackWrapper(this));
    }
}
