/*
 * Passes the shop's format names to ProductFormatType, keyed by their numeric ids.
 */
package com.taldedor.player.activity;

import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.ProductFormatType;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the shop's format names (data [{id, name}]) for ProductFormatType. On error the names
 * stay those of the resource array.
 */
class HomeFormatsCallback implements ResponseCallback {
    final HomeActivity activity;

    HomeFormatsCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result) {
        try {
            JSONArray formats = result.getJSONArray("data");
            // The map is filled completely before setNames is called. A malformed element throws
            // first, so no partial map is ever handed over and the earlier names stay.
            HashMap<Integer, String> names = new HashMap<>();
            // When an id appears twice, the name from its last occurrence wins.
            for (int i = 0; i < formats.length(); i++)
                names.put(formats.getJSONObject(i).getInt("id"), formats.getJSONObject(i).getString("name"));
            ProductFormatType.setNames(names);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int httpCode, String msg) {
    }
}
