/*
 * On click, calls ShopApi.submitBasketDiscount with the fixed arguments shown and a
 * ShopProductCallback for the reply. It then closes the dialog at once, without waiting for that
 * reply.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.activity.dialog.AlertDialog2;
import com.taldedor.player.callback.ShopApi;

class DiscountCodeCancelListener implements View.OnClickListener {
    final BasketErrorCallback owner;
    final AlertDialog2 dialog;

    DiscountCodeCancelListener(BasketErrorCallback basketErrorCallback, AlertDialog2 alertDialog2) {
        this.owner = basketErrorCallback;
        this.dialog = alertDialog2;
    }

    @Override
    public void onClick(View view) {
        ShopApi.submitBasketDiscount(null, 0L, "", new ShopProductCallback(this));
        this.dialog.dismiss();
    }
}
