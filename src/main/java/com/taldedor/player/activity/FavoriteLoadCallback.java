/*
 * Receives one page of the user's favorites from the server and merges it into the favorites
 * activity. Each success advances the page counter, appends the parsed items to the activity's
 * list, stores every item as a local favorite for the current user and refreshes the adapter; an
 * empty page marks the end of the list. Both paths set loadFinished and show the empty layout when
 * no items have been collected.
 */
package com.taldedor.player.activity;

import app.util.ApiUtils;

import android.view.View;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.repository.FavoriteRepository;
import com.taldedor.player.data_access.structure.Favorite;
import com.taldedor.player.data_access.structure.ShopItem;
import com.taldedor.player.utils.UserSession;

import ir.mehr.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import common.util.text.format.TextFormatter;

class FavoriteLoadCallback implements ResponseCallback {

    final FavoriteActivity activity;

    FavoriteLoadCallback(FavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int resultCode, String message) {
        PlayerApp.showShortToast(message);
        this.activity.loadFinished = true;
        if (this.activity.items.size() == 0)
            this.activity.emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(JSONObject responseJson) {
        // The page counter advances even when the page is empty or its JSON fails to parse.
        this.activity.pageNumber++;
        this.activity.loadFinished = true;
        try {
            // The data field is read as a string and parsed again, so a missing or malformed field
            // lands in the catch block.
            final JSONArray dataJson = new JSONArray(responseJson.getString("data"));
            if (dataJson.length() == 0) {
                this.activity.endReached = true;
                if (this.activity.emptyText != null) this.activity.emptyText.setText(this.activity.getString(R.string.public_msg_list_empty));
            } else {
                final ArrayList<ShopItem> contents = ApiUtils.parseShopItems(dataJson);
                this.activity.items.addAll(contents);
                final FavoriteRepository repository = new FavoriteRepository();
                final String userId = UserSession.getUserId();
                for (final ShopItem entry : contents) {
                    final Favorite favorite = new Favorite();
                    favorite.userId = userId;
                    favorite.state = 1;
                    favorite.contentId = entry.getId();
                    repository.addFavorite(favorite);
                }
                this.activity.updateAdapter();
            }
        } catch (JSONException e) {
            TextFormatter.logError(e);
        }
        // Runs after the try block, so the empty layout is updated even when parsing failed.
        this.activity.emptyLayout.setVisibility((this.activity.items.size() == 0) ? View.VISIBLE : View.GONE);
    }
}
