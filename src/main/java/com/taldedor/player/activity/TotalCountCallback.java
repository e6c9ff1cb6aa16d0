/*
 * Displays the total count from a server response in a text view, localized when needed; the
 * activity passed in is not kept.
 */
package com.taldedor.player.activity;

import android.widget.TextView;

import common.util.text.format.TextFormatter;

import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.utils.PersianTextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** A callback that shows the total count received from the server. */
class TotalCountCallback implements ResponseCallback {

    private final TextView view;

    TotalCountCallback(ShopContentDetailActivity activity, TextView view) {
        this.view = view;
    }

    /**
     * Errors are ignored, leaving the view's text as it was.
     */
    @Override
    public void onError(int code, String error) {
    }

    @Override
    public void onSuccess(JSONObject result) {
        try {
            JSONObject data = result.getJSONObject("data");
            // The count is read as text; a missing field or data object is logged and the view is
            // not changed.
            String count = data.getString("total_count");
            view.setText(PersianTextUtils.localizeIfNeeded(count));
        } catch (JSONException e) {
            TextFormatter.logException(e);
        }
    }
}
