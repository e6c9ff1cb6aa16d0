/*
 * Handles the reverse-geocode reply sent by LocationCallback4. Every outcome stops the fragment's
 * location handler. On success the data object is parsed with Gson into LocationInformation; if no
 * location has been saved yet, the first-time path NewsSubjectsFragment.onLocationReceived runs,
 * and otherwise txtUpdateLocation is rewritten. The raw JSON is then saved, so later replies take
 * the update path.
 */
package com.taldedor.player.activity.post;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.data_access.structure.LocationInformation;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.utils.StringUtils;
import com.google.gson.Gson;

import ir.mehr.app.R;

import org.json.JSONException;
import org.json.JSONObject;

class LocationReverseCallback implements ResponseCallback {
    final LocationCallback4 owner;

    LocationReverseCallback(LocationCallback4 callback) {
        this.owner = callback;
    }

    @Override
    public void onError(int serverCode, String message) {
        PlayerApp.showLongToast(message);
        // owner.owner is the NewsSubjectsFragment held by LocationCallback4.
        owner.owner.createLocationHandler().stop();
    }

    @Override
    public void onSuccess(JSONObject result) {
        owner.owner.createLocationHandler().stop();
        Gson gson = new Gson();
        try {
            String dataStr = result.getJSONObject("data").toString();
            LocationInformation information = gson.fromJson(dataStr, LocationInformation.class);
            // This test has to come before setLocationJson below, which would otherwise make every
            // reply look like an update.
            if (StringUtils.isEmpty(AppSettings.getInstance().getLocationJson()))
            {
                NewsSubjectsFragment.onLocationReceived(owner.owner, information);
            }
            else
            {
                // The update path shows the current-location label, then the province and city
                // joined by the Arabic comma.
                owner.owner.txtUpdateLocation.setText(owner.owner.getActivity().getResources().getString(R.string.current_location_lbl) + " " +
                        information.getProvinceName() + "، " + information.getCityName());
            }
            AppSettings.getInstance().setLocationJson(dataStr);
        } catch (JSONException je) {
            je.printStackTrace();
            // On a JSON failure the handler is stopped again and no location is saved.
            owner.owner.createLocationHandler().stop();
        }
    }
}
