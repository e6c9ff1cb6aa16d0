/*
 * Applies one page of the order list to OrderActivity. On success offset moves to the next page
 * and each order in "data" is parsed and appended before updateAdapter refreshes the list. An
 * empty page sets loading to true and appends nothing. Both success and error set hasMore to true.
 */
package com.taldedor.player.activity;

import common.util.text.format.TextFormatter;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.Order;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OrderLoadCallback implements ResponseCallback {
    final OrderActivity activity;

    OrderLoadCallback(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int code, String message) {
        PlayerApp.showLongToast(message);
        activity.hasMore = true;
    }

    @Override
    public void onSuccess(JSONObject json) {
        // offset goes up on every successful reply, including an empty page.
        activity.offset++;
        activity.hasMore = true;

        try {
            JSONArray jOrders = json.getJSONArray("data");
            // An empty "data" array sets loading and skips updateAdapter.
            if (jOrders.length() == 0)
                activity.loading = true;
            else {
                for (int i = 0; i < jOrders.length(); i++)
                    activity.orders.add(Order.fromJson(jOrders.getJSONObject(i)));

                activity.updateAdapter();
            }
        } catch (JSONException e) {
            // A missing "data" array or a bad entry stops parsing, so orders added before it stay
            // in the list.
            TextFormatter.report(e);
        }
    }
}
