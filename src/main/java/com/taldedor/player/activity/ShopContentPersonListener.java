/*
 * Receives one page of shop items for ShopContentListPersonActivity. It appends them to the
 * activity's list and updates the activity's paging flags and empty view.
 */
package com.taldedor.player.activity;

import app.util.ApiUtils;

import android.view.View;

import common.util.text.format.TextFormatter;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.ShopItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ShopContentPersonListener implements ResponseCallback {
    final ShopContentListPersonActivity activity;

    ShopContentPersonListener(ShopContentListPersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(final int code, final String message) {
        PlayerApp.showShortToast(message);
        // pageNumber is not advanced on error, unlike in onSuccess.
        activity.loadFinished = true;
    }

    @Override
    public void onSuccess(JSONObject data) {
        // The page number advances and loadFinished is set before parsing, so both change even
        // when the reply is empty or can't be parsed.
        activity.pageNumber++;
        activity.loadFinished = true;
        try {
            // The data field holds the array as a JSON string, which is parsed again here.
            JSONArray items = new JSONArray(data.getString("data"));
            if (items.length() == 0) {
                // An empty page marks the end of the list; the items already held are left
                // unchanged.
                activity.endReached = true;
            } else {
                ArrayList<ShopItem> tempList = ApiUtils.parseShopItems(items);

                activity.items.addAll(tempList);

                activity.updateAdapter();
            }
        } catch (JSONException e) {
            TextFormatter.handleException(e);
        }
        // Visibility depends on the total item count. An empty or failed first page shows the
        // empty layout, while a failure on a later page keeps it hidden.
        if (activity.items.size() == 0) {
            activity.emptyLayout.setVisibility(View.VISIBLE);
        } else {
            activity.emptyLayout.setVisibility(View.GONE);
        }
    }
}
