package com.taldedor.player.activity.dialog;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;

import ir.mehr.app.R;

import org.json.JSONObject;

/**
 * Reply handler for a CommentDialog rating request. A failure toasts the server message and
 * success toasts the rating-sent string; neither the reply body nor the dialog is used.
 */
class RatingCallback implements ResponseCallback {

    RatingCallback(CommentDialog commentDialog) {
    }

    @Override
    public void onError(int errorCode, String msg) {
        PlayerApp.showShortToast(msg);
    }

    @Override
    public void onSuccess(JSONObject result) {
        PlayerApp.showShortToastRes(R.string.product_msg_rating_sent);
    }
}
