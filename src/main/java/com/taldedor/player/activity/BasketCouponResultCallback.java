/*
 * Handles the server's reply to a coupon entered in the basket's coupon dialog. It reaches both
 * the basket activity and the dialog through the click listener that sent the request.
 */
package com.taldedor.player.activity;

import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONObject;

class BasketCouponResultCallback implements ResponseCallback {
    final BasketCouponClickListener listener;

    BasketCouponResultCallback(BasketCouponClickListener basketcoupon_clicklistener) {
        listener = basketcoupon_clicklistener;
    }

    /**
     * A rejected coupon is reported twice: as a notice on the basket and as an error inside the
     * dialog, which stays open.
     */
    @Override
    public void onError(int i, String s) {
        listener.activity.showNotice(s);
        listener.dialog.showError(s, Boolean.valueOf(true));
   }


    /**
     * An accepted coupon reloads the basket, then closes the dialog.
     */
    @Override
    public void onSuccess(JSONObject jsonobject) {
            // The basket is reloaded first and the dialog is dismissed after. Only the error path
            // leaves the dialog open.
            listener.activity.loadBasket();
            listener.dialog.dismiss();
    }
}
