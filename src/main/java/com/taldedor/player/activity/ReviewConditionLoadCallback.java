/*
 * Response handler for the review condition request. On success it parses the check list into the
 * activity's post and asks the activity to show it; on error it shows the server's message as a
 * long toast.
 */
package com.taldedor.player.activity;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.CheckList;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the post's review price and check list (social/1/check?get_price_and_checklist) and
 * shows them on the review condition screen.
 */
class ReviewConditionLoadCallback implements ResponseCallback {
    final ReviewConditionActivity activity;

    ReviewConditionLoadCallback(ReviewConditionActivity reviewConditionActivity) {
        activity = reviewConditionActivity;
    }

    @Override
    public void onError(int code, String message) {
        PlayerApp.showLongToast(message);
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            // "data" holds the check list items and the price, as a CheckList.
            CheckList checkList = new Gson().fromJson(response.getJSONObject("data").toString(), CheckList.class);
            // The list is stored on the post before showCheckList runs, so that call sees the new
            // data.
            activity.post.setCheckList(checkList);
            activity.showCheckList();
        } catch (JSONException e) {
            // A missing or malformed data object is only logged; the post keeps its previous check
            // list and nothing is redrawn.
            e.printStackTrace();
        }
    }
}
