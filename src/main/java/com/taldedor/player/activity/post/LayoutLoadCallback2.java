package com.taldedor.player.activity.post;

import android.view.View;

import app.util.ApiUtils;

import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the shop layout. idle becomes true on error, success and bad JSON alike, so it marks
 * a finished request, not a successful one.
 */
class LayoutLoadCallback2 implements ResponseCallback {

    final ProfileShopFragment holder;
    LayoutLoadCallback2(ProfileShopFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onError(int status_code, String status_message) {
        holder.errorLayout.setVisibility(View.VISIBLE);
        holder.idle = true;
    }

    @Override
    public void onSuccess(JSONObject response) {
        holder.errorLayout.setVisibility(View.GONE);
        try {
            JSONObject data = response.getJSONObject("data");
            holder.shopLayout = ApiUtils.parseShopLayout(data.getJSONObject("layout"));
            // Bands are shown only when parsing produced a layout.
            if (holder.shopLayout != null) {
                holder.showBands();
            }
        } catch (JSONException exc) {
            exc.printStackTrace();
        }
        holder.idle = true;
    }

}
