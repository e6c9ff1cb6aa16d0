/*
 * Handles one page of items for the tagged shop list. On success it advances pageNumber and parses
 * the data string as a JSON array. An empty array sets endReached; a non-empty one has its items
 * appended and the adapter updated. Both paths set loadFinished, and the error layout stays
 * visible only while no items are listed.
 */
package com.taldedor.player.activity;

import app.util.ApiUtils;

import android.view.View;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.ShopItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ShopContentCallback implements ResponseCallback {
    final ShopContentListTagActivity shopActivity;

    ShopContentCallback(ShopContentListTagActivity shopContentListTagActivity) { shopActivity = shopContentListTagActivity; }

    @Override
    public void onError(int errorCode, String message) {
        PlayerApp.showShortToast(message);
        // A failed page still ends loading; the error layout appears only if nothing was loaded
        // before.
        shopActivity.loadFinished = true;
        if (shopActivity.items.size() == 0)
            shopActivity.errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(JSONObject result) {
        // The page counter advances even if the body then fails to parse.
        shopActivity.pageNumber++;
        shopActivity.loadFinished = true;
        try {
            // "data" holds the array as a string, so it is read with getString and parsed again.
            JSONArray ja = new JSONArray(result.getString("data"));
            if (ja.length() == 0) {
                shopActivity.endReached = true;
            } else {
                ArrayList<ShopItem> shopItems = ApiUtils.parseShopItems(ja);
                shopActivity.items.addAll(shopItems);
                shopActivity.updateAdapter();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        shopActivity.errorLayout.setVisibility(shopActivity.items.size() == 0 ? View.VISIBLE : View.GONE);
    }
}
