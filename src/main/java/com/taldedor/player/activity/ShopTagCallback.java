/*
 * Handles the response for a tag's details on the tag content list screen: success takes the tag's
 * name as the list title and refreshes the header, and failure shows the error layout when
 * offline.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ShopTagCallback implements ResponseCallback {
    ShopTagCallback(ShopContentListTagActivity activity) {
        this.activity = activity;
    }

    final ShopContentListTagActivity activity;

    @Override
    public void onError(int statusCode, String message) {
        // The error layout appears only without network; with connectivity it is hidden and the
        // message is just recorded under the screen's key.
        activity.errorLayout.setVisibility(AppUtils.isNetworkConnected() ? View.GONE : View.VISIBLE);
        PlayerApp.reservedPair("SHOP_CONTENT_LIST_TAG_ACTIVITY", message);
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (response.has("data"))
            try {
                // The data value is read as a string and parsed again, so it must be JSON object
                // text; a response without data changes nothing.
                JSONObject data = new JSONObject(response.getString("data"));
                activity.contentListTitle = data.getString("name");
                activity.updateSearchHeader();
            } catch (JSONException e) {
                PlayerApp.reservedPair("SHOP_CONTENT_LIST_TAG_ACTIVITY", e.getMessage());
            }
    }
}
