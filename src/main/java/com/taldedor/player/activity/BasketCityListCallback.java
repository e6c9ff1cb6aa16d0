package com.taldedor.player.activity;

import com.taldedor.player.activity.dialog.ChooseItemsDialog;
import com.taldedor.player.callback.ResponseCallback;

import ir.mehr.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a city picker from the "data" array, with the entry matching the current province
 * preselected.
 */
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
            // A missing "data", "name" or "id" throws JSONException, which is logged and no dialog
            // is shown.
            JSONArray jSONArray = jsonObject.getJSONArray("data");
            String[] strArr = new String[jSONArray.length()];
            int[] iArr = new int[jSONArray.length()];
            // Stays 0 when no id equals BasketActivity.provinceId; with duplicate ids, the last
            // match wins.
            int i = 0;
            for (int i2 = 0; i2 < strArr.length; i2++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i2);
                strArr[i2] = jSONObject.getString("name");
                iArr[i2] = jSONObject.getInt("id");
                if (iArr[i2] == BasketActivity.provinceId) {
                    i = i2;
                }
            }
            BasketActivity basketActivity = this.activity;
            // The id and name arrays are parallel, so position i in one belongs to position i in
            // the other.
            new ChooseItemsDialog(basketActivity, basketActivity.getString(R.string.player_lbl_address_cities), strArr, i, new CityItemClickListener(this, iArr, strArr)).show();
        } catch (JSONException jSONException) {
            jSONException.printStackTrace();
        }
    }
}
