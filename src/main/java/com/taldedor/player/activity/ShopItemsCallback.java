/*
 * Fills the person-items section of the content detail screen from a server response: items are
 * parsed, the first whose id equals the displayed content is removed, and the rest go to
 * setupRecycler. Empty data or a list emptied by that removal hides the section, as does an error,
 * which also toasts the message and shows the connection notice when offline.
 */
package com.taldedor.player.activity;

import app.util.ApiUtils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import common.util.text.format.TextFormatter;

class ShopItemsCallback implements ResponseCallback {

    final ShopContentDetailActivity activity;
    final RecyclerView recyclerView;

    ShopItemsCallback(ShopContentDetailActivity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onError(int resultCode, String message) {
        if (!AppUtils.isNetworkConnected())
            this.activity.connectionLayout.setVisibility(View.VISIBLE);
        else
            this.activity.connectionLayout.setVisibility(View.GONE);
        this.activity.personItemsView.setVisibility(View.GONE);
        PlayerApp.showShortToast(message);
    }

    @Override
    public void onSuccess(JSONObject responseJson) {
        try {
            final JSONArray dataJson = new JSONArray(responseJson.getString("data"));
            int i;
            if (dataJson.length() != 0) {
                this.activity.personItems = ApiUtils.parseShopItems(dataJson);
                // Example: items with ids 4, 9, 4 where the content id is 4 keep 9 and the second
                // 4.
                for (i = 0; i < this.activity.personItems.size(); i++) {
                    if (this.activity.personItems.get(i).getId() != this.activity.content.getId()) continue;
                    this.activity.personItems.remove(i);
                    break;
                }
                if (this.activity.personItems != null && this.activity.personItems.size() > 0)
                    this.activity.setupRecycler(this.recyclerView, this.activity.personItems, this.activity);
                else
                    this.activity.personItemsView.setVisibility(View.GONE);
            } else {
                this.activity.personItemsView.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            // Here a JSON failure only logs and leaves the section visible.
            TextFormatter.logError(e);
        }
    }
}
