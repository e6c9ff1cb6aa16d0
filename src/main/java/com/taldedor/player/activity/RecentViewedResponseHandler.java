/*
 * Handles one page of the recently viewed list: it appends the parsed items, records each one in
 * FavoriteRepository for the current user, and toggles the error layout based on the total item
 * count.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.repository.FavoriteRepository;
import com.taldedor.player.data_access.structure.Favorite;
import com.taldedor.player.data_access.structure.ShopItem;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.UserSession;

import app.util.ApiUtils;

import common.util.text.format.TextFormatter;

import ir.mehr.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RecentViewedResponseHandler implements ResponseCallback {
    final RecentViewedActivity activity;

    RecentViewedResponseHandler(RecentViewedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int statusCode, String message) {
        // When offline, the connection error is shown and the toast still follows. The error
        // layout appears only when nothing has been loaded yet, so a failed later page leaves the
        // existing list on screen.
        if (!AppUtils.isNetworkConnected())
            activity.showConnectionError();
        PlayerApp.showShortToast(message);
        activity.loadFinished = true;
        if (activity.items.size() == 0) {
            activity.errorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccess(JSONObject json) {
        // The page counter advances before parsing, so even a response that fails to parse moves
        // on to the next page.
        activity.pageNumber++;
        activity.loadFinished = true;
        try {
            // data is read as a string and parsed again as an array. An empty array marks the end
            // of the list, and the empty-list message is set only when errorText exists.
            JSONArray jsonArray=new JSONArray(json.getString("data"));
            if(jsonArray.length()==0){
                activity.endReached=true;

                if(activity.errorText!=null)
                    activity.errorText.setText(activity.getString(R.string.public_msg_list_empty));
            }
            else {
                ArrayList<ShopItem> list=ApiUtils.parseShopItems(jsonArray);
                activity.items.addAll(list);

                //add to favorite
                FavoriteRepository favoriteRepository=new FavoriteRepository();
                String userId=UserSession.getUserId();
                Favorite favorite;
                // Every item on the page is stored with state 1 under the current user id, one
                // addFavorite call per item.
                for (ShopItem item:list){
                    favorite=new Favorite();
                    favorite.userId=userId;
                    favorite.state=1;
                    favorite.contentId=item.getId();

                    favoriteRepository.addFavorite(favorite);
                }

                activity.updateAdapter();
            }
        }
        catch (JSONException ex){ TextFormatter.handleException(ex);}

        // This runs after parsing whether it succeeded or not, so the error layout always follows
        // the total item count.
        if (activity.items.size() == 0) {
            activity.errorLayout.setVisibility(View.VISIBLE);
        } else {
            activity.errorLayout.setVisibility(View.GONE);
        }
    }
}
