/*
 * Handles the basket request's response. An error shows its message as a notice. Success clears
 * the shared static addressRequired flag and then calls buyClicked with null.
 */
package com.taldedor.player.activity;

import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONObject;

class BasketListener implements ResponseCallback {
    final BasketActivity basketActivity;

    BasketListener(BasketActivity basketactivity) {
        basketActivity = basketactivity;
    }

    @Override
    public void onError(int i, String s) {
        basketActivity.showNotice(s);
    }

    @Override
    public void onSuccess(JSONObject jsonobject) {
        BasketActivity.addressRequired = false;
        basketActivity.buyClicked(null);
    }
}
