/*
 * On a successful response, starts the purchase flow for the subscription reached through the
 * chain of owner references. It passes the adapter's activity, a null second argument and the
 * subscription id.
 */
package com.taldedor.player.adapter;

import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.ShopProduct;

import org.json.JSONObject;

class ShopProductCallback implements ResponseCallback {
    final DiscountCodeCancelListener owner;

    @Override
    public void onError(int i, String s) {

    }

    @Override
    public void onSuccess(JSONObject jsonobject) {
        ShopProduct.startPurchaseFlow(owner.owner.owner.adapter.activity, null, owner.owner.owner.subscription.getId());
    }

    ShopProductCallback(DiscountCodeCancelListener discountcodecancellistener) {
        owner = discountcodecancellistener;
    }
}
