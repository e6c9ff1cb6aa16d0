/*
 * Response callback reached through a SearchEditorActionListener. A successful response reloads
 * the basket on that listener's activity, and an error shows the server message as a notice; the
 * response body is never read.
 */
package com.taldedor.player.activity;

import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONObject;

class BasketResponseCallback implements ResponseCallback {

    final SearchEditorActionListener holder;

    BasketResponseCallback(SearchEditorActionListener activity) {
        this.holder = activity;
    }

    @Override
    public
    void onSuccess(JSONObject data) {
        holder.activity.loadBasket();
    }

    @Override
    public
    void onError(int code, String message) {
        holder.activity.showNotice(message);
    }
}
