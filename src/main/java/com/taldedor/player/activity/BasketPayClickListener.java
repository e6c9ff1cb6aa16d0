/*
 * Click handler that asks ShopApi to save this basket product on the activity's current invoice,
 * with the activity's progress callback shown while the request runs. BasketPayCallback then
 * reloads the basket or shows the error.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.data_access.structure.BasketProduct;

class BasketPayClickListener implements View.OnClickListener {
    final BasketActivity activity;
    final BasketProduct product;

    BasketPayClickListener(BasketActivity basketActivity, BasketProduct basketProduct) {
        this.activity = basketActivity;
        this.product = basketProduct;
    }

    @Override
    public void onClick(View view) {
        ShopApi.saveBasketItem(this.activity.createProgressCallback(), this.activity.invoiceId, this.product.getProductId(), new BasketPayCallback(this));
    }
}
