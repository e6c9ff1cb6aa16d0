/*
 * Loads a post's reviewer for ReviewerDetailDialog. Gson maps the checker_user object inside the
 * reply's data to a PostUser, which is stored on the dialog before its views are refreshed.
 */
package com.taldedor.player.activity.dialog;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.PostUser;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

class ReviewerCheckCallback implements ResponseCallback {
    final ReviewerDetailDialog dialog;

    ReviewerCheckCallback(ReviewerDetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onError(int code, String errorMessage) {
        // An error only shows a toast, and the dialog stays open with its layout defaults.
        PlayerApp.showLongToast(errorMessage);
    }

    @Override
    public void onSuccess(JSONObject data) {
        try {
            Gson gson = new Gson();
            dialog.reviewer=gson.fromJson(data.getJSONObject("data").getJSONObject("checker_user").toString(), PostUser.class);
            dialog.updateReviewerView();
        } catch (JSONException e) {
            // On malformed JSON, reviewer keeps its prior value and the views are not refreshed.
            e.printStackTrace();
        }
    }
}
