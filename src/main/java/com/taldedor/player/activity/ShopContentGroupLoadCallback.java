/*
 * Handles each paged response for a content group's items. It updates the activity's page counter
 * and its loadFinished and endReached flags, then sets the empty and error panels from how many
 * items are listed.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.ShopItem;

import app.util.ApiUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of a content group's items: appended to the list; an empty page ends the paging. The
 * empty notice shows while nothing has loaded.
 */
class ShopContentGroupLoadCallback implements ResponseCallback {
    final ShopContentGroupItemsActivity activity;

    ShopContentGroupLoadCallback(ShopContentGroupItemsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int code, String message) {
        PlayerApp.showShortToast(message);
        // loadFinished is set on failure as well as on success, while pageNumber is left unchanged
        // here, unlike onSuccess.
        activity.loadFinished = true;
        if (activity.items.size() == 0)
            activity.errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(JSONObject response) {
        // The page counter advances before parsing, so an empty or unreadable page still counts as
        // fetched.
        activity.pageNumber++;
        activity.loadFinished = true;
        try {
            // getString returns the data value as text whether the server sends an array or a
            // string holding one, and the text is then parsed into an array.
            JSONArray data = new JSONArray(response.getString("data"));
            if (data.length() == 0) {
                activity.endReached = true;
            } else {
                ArrayList<ShopItem> result = ApiUtils.parseShopItems(data);
                activity.items.addAll(result);
                activity.updateAdapter();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs even after a parse failure, so the empty notice reflects whatever items were
        // already listed.
        activity.emptyLayout.setVisibility(activity.items.size() == 0 ? View.VISIBLE : View.GONE);
    }
}
