package com.taldedor.player.activity.dialog;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;

import ir.mehr.app.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Copies the rating count and average from the reply's data object into the owning CommentDialog's
 * ShopContent, then may confirm the save with a toast.
 */
class RatingStatsCallback implements ResponseCallback {
    final CommentDialog owner;

    RatingStatsCallback(CommentDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onError(int errorCode, String msg) {
        PlayerApp.showShortToast(msg);
    }

    @Override
    public void onSuccess(JSONObject result) {
        try {
            // If data, count or avg is missing, the update stops there, possibly after count has
            // been set, and the toast check below still runs.
            owner.shopContent.setRateCount(result.getJSONObject("data").getInt("count"));
            owner.shopContent.setRateAverage((float) result.getJSONObject("data").getDouble("avg"));
        } catch (JSONException e) {
        }

        // The confirmation toast appears only when the owner's reviewText is empty.
        if (owner.reviewText.length() == 0)
            PlayerApp.showShortToastRes(R.string.product_msg_rate_saved);
    }
}
