/*
 * Turns a server city list into a single-choice dialog. City names and ids are read into parallel
 * arrays, and the entry whose id equals BasketActivity.provinceId is preselected. A
 * CityItemClickListener receives both arrays to handle the pick.
 */
package com.taldedor.player.activity;

import com.taldedor.player.activity.dialog.ChooseItemsDialog;
import com.taldedor.player.callback.ResponseCallback;

import ir.mehr.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BasketCityListCallback implements ResponseCallback {
    final BasketActivity activity;

    BasketCityListCallback(BasketActivity basketActivity) {
        this.activity = basketActivity;
    }

    @Override
    public void onError(int i, String str) {
        this.activity.showNotice(str);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            JSONArray cities = jsonObject.getJSONArray("data");
            String[] names = new String[cities.length()];
            int[] ids = new int[cities.length()];
            // The first entry stays selected when no id matches. When several ids match, the last
            // one wins.
            int selected = 0;
            for (int index = 0; index < names.length; index++) {
                JSONObject city = cities.getJSONObject(index);
                names[index] = city.getString("name");
                ids[index] = city.getInt("id");
                // Example: with ids 3, 7 and 9 and a provinceId of 7, selected becomes 1.
                if (ids[index] == BasketActivity.provinceId) {
                    selected = index;
                }
            }
            BasketActivity basketActivity = this.activity;
            new ChooseItemsDialog(basketActivity, basketActivity.getString(R.string.player_lbl_address_cities), names, selected, new CityItemClickListener(this, ids, names)).show();
        } catch (JSONException jSONException) {
            // A missing "data", "name" or "id" key ends parsing here, and no dialog is shown.
            jSONException.printStackTrace();
        }
    }
}
