/*
 * Fills the similar-items section of the content detail screen from a server response. A non-empty
 * result wires the header to the activity's product click listener for the stored position, sets
 * the title, parses the items and drops the first whose id matches the shown content, then hands
 * the rest to setupRecycler. An empty result, a list left empty by that removal, bad JSON or an
 * error response hides the section; errors also show a toast and toggle the connection notice by
 * network state.
 */
package com.taldedor.player.activity;

import app.util.ApiUtils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.utils.AppUtils;

import ir.mehr.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import common.util.text.format.TextFormatter;

class ShopContentRelatedCallback implements ResponseCallback {

    final ShopContentDetailActivity activity;
    final int position;
    final RecyclerView recyclerView;

    ShopContentRelatedCallback(ShopContentDetailActivity activity, int position, RecyclerView recyclerView) {
        this.activity = activity;
        this.position = position;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onError(int resultCode, String message) {
        if (!AppUtils.isNetworkConnected())
            this.activity.connectionLayout.setVisibility(View.VISIBLE);
        else
            this.activity.connectionLayout.setVisibility(View.GONE);
        this.activity.similarItemsView.setVisibility(View.GONE);
        PlayerApp.showShortToast(message);
    }

    @Override
    public void onSuccess(JSONObject responseJson) {
        try {
            final JSONArray dataJson = new JSONArray(responseJson.getString("data"));
            int i;
            if (dataJson.length() != 0) {
                // The header listener is set before parsing, so it stays attached even if the
                // section is hidden later.
                this.activity.similarItemsView.findViewById(R.id.lytHeaderContents).setOnClickListener(this.activity.createProductClickListener(position));
                this.activity.similarTitle.setText(this.activity.similarTitleRes);
                this.activity.similarItems = ApiUtils.parseShopItems(dataJson);
                for (i = 0; i < this.activity.similarItems.size(); i++) {
                    // Only the first match is removed, because the loop breaks right after it.
                    if (this.activity.similarItems.get(i).getId() != this.activity.content.getId()) continue;
                    this.activity.similarItems.remove(i);
                    break;
                }
                if (this.activity.similarItems != null && this.activity.similarItems.size() > 0)
                    this.activity.setupRecycler(this.recyclerView, this.activity.similarItems, this.activity);
                else
                    this.activity.similarItemsView.setVisibility(View.GONE);
            } else {
                this.activity.similarItemsView.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            TextFormatter.logError(e);
            this.activity.similarItemsView.setVisibility(View.GONE);
        }
    }
}
