/*
 * Applies the server's reply to a rating the user submitted on a shop item: the returned count and
 * average, and the rating bar's current value, are written into the activity's content.
 */
package com.taldedor.player.activity;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;

import ir.mehr.app.R;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

class ShopRatingCallback implements ResponseCallback {
    final ShopContentDetailActivity activity;

    ShopRatingCallback(ShopContentDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onError(int number, String message) {
        PlayerApp.showShortToast(message);
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            this.activity.content.setRateCount(response.getJSONObject("data").getInt("count"));
            this.activity.content.setRateAverage((float) response.getJSONObject("data").getDouble("avg"));
            this.activity.content.setRateMine(this.activity.ratingBar.getRating());
            new DecimalFormat("0.00");
        } catch (JSONException e) {
        }

        // The saved-rating toast is shown after the try block, so it also appears when the data
        // fields cannot be read.
        PlayerApp.showShortToastRes(R.string.product_msg_rate_saved);
    }
}
