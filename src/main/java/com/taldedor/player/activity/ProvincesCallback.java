/*
 * Turns the server's province list into a single-choice dialog for the basket screen: names and
 * ids are copied into parallel arrays, the current province is preselected and a
 * ProvinceItemClickListener applies the pick. Errors are shown as a notice.
 */
package com.taldedor.player.activity;

import com.taldedor.player.activity.dialog.ChooseItemsDialog;
import com.taldedor.player.callback.ResponseCallback;

import ir.mehr.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ProvincesCallback implements ResponseCallback {
    final BasketActivity activity;

    ProvincesCallback(BasketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int resultCode, String message) {
        activity.showNotice(message);
    }

    @Override
    public void onSuccess(JSONObject responseJson) {
        try {
            final JSONArray dataJson = responseJson.getJSONArray("data");
            String[] arrayList = new String[dataJson.length()];
            final int[] idList = new int[dataJson.length()];
            // Stays 0 when the stored province id is not in the list, so the first entry is
            // preselected.
            int selectedPos = 0;
            for (int i = 0; i < arrayList.length; i++) {
                JSONObject entryJson = dataJson.getJSONObject(i);
                arrayList[i] = entryJson.getString("name");
                idList[i] = entryJson.getInt("id");
                if (idList[i] == BasketActivity.provinceId)
                    selectedPos = i;
            }
            new ChooseItemsDialog(activity, activity.getString(R.string.player_lbl_address_provinces), arrayList, selectedPos, new ProvinceItemClickListener(this, idList, arrayList)).show();
        } catch (JSONException e) {
            // A malformed response only prints the stack trace and shows no dialog.
            e.printStackTrace();
        }
    }
}
