package com.taldedor.player.activity.post;

import android.view.View;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.ActiveSubscribe;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the subscriptions list from a server response for a ProfileFragment. For the first active
 * entry, it passes that entry to ProfileFragment.access$2800 and shows the active subscription
 * layout. An empty list or malformed JSON hides the layout, and an error reply shows its message
 * as a long toast.
 */
class SubscriptionResponseHandler implements ResponseCallback {
    final ProfileFragment owner;

    SubscriptionResponseHandler(ProfileFragment t) {
        owner = t;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            Gson gson = new Gson();
            JSONObject jsonData = response.getJSONObject("data");
            JSONArray jsonArray = jsonData.getJSONArray("subscriptions");
            // If the list has entries but none of them is active, the layout's visibility is left
            // as it was.
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element is turned back into text and parsed by Gson into an
                    // ActiveSubscribe; the loop stops at the first active one.
                    ActiveSubscribe subscribe = gson.fromJson(jsonArray.get(i).toString(), ActiveSubscribe.class);
                    if (subscribe.isActive()) {
                        ProfileFragment.access$2800(owner, subscribe);
                        owner.activeSubscriptionLayout.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            } else
                owner.activeSubscriptionLayout.setVisibility(View.GONE);

        } catch (JSONException e) {
            e.printStackTrace();
            owner.activeSubscriptionLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(int statusCode, String message) {
        PlayerApp.showLongToast(message);
    }
}
