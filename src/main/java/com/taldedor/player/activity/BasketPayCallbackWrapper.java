package com.taldedor.player.activity;

import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONObject;

/**
 * Result handler for taking one of an item off the basket. On success the basket reloads.
 */
class BasketPayCallbackWrapper implements ResponseCallback {
    final BasketBuyClickListener outer;

    BasketPayCallbackWrapper(BasketBuyClickListener basketBuyClickListener) {
        this.outer = basketBuyClickListener;
    }

    @Override
    public void onError(int i, String str) {
        BasketActivity.showNoticeFor(this.outer.activity, str);
    }

    @Override
    public void onSuccess(JSONObject jSONObject) {
        this.outer.activity.loadBasket();
    }
}
