/*
 * Handles the response to a request for a ShopFragment's layout. On error it shows the message as
 * a toast. On success it hides the error and connection layouts, parses the layout and filters,
 * and stores them on the fragment.
 */
package com.taldedor.player.activity.post;

import android.view.View;

import app.util.ApiUtils;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.event.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

class LayoutLoadCallback implements ResponseCallback {
    final com.taldedor.player.activity.post.ShopFragment panel;
    final View rootView;

    LayoutLoadCallback(com.taldedor.player.activity.post.ShopFragment shopFragment, View view) {
        super();
        this.panel = shopFragment;
        this.rootView = view;
    }

    @Override
    public void onError(int code, String message) {
        PlayerApp.showShortToast(message);
        // idle is set to true after both errors and successes.
        this.panel.idle = true;
    }

    @Override
    public void onSuccess(JSONObject response) {
        this.panel.errorLayout.setVisibility(View.GONE);
        this.panel.connectionLayout.setVisibility(View.GONE);
        try {
            // A missing "data", "layout" or "filters" throws JSONException. The rest of the steps
            // are then skipped, but idle is still set.
            JSONObject data = response.getJSONObject("data");
            this.panel.shopLayout = ApiUtils.parseShopLayout(data.getJSONObject("layout"));
            // A null parsed layout skips both loading the tab and binding the shop, but the
            // filters are still parsed and dispatched.
            if(this.panel.shopLayout != null) {
                this.panel.loadTab(this.panel.shopLayout.parentId);
            }
            this.panel.filterList = ApiUtils.parseFilters(data.getJSONArray("filters"));
            // Event 4 passes the new filter list to SessionManager's listeners.
            SessionManager.getInstance().dispatch(4, this.panel.filterList);
            // search_params is optional; when it is absent, shopId keeps its earlier value.
            if(data.has("search_params")) {
                this.panel.shopId = data.getString("search_params");
            }

            if(this.panel.shopLayout != null) {
                this.panel.bindShop(this.rootView);
            }
        }
        catch(JSONException e) {
            e.printStackTrace();
        }

        this.panel.idle = true;
    }
}
