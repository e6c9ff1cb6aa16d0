/*
 * Loads subject details for the hashtag screen. Gson maps the reply's "data" object into a
 * SubjectInfo stored on the activity, and then the header and the page are shown in that order.
 * Errors only show a long toast.
 */
package com.taldedor.player.activity;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.SubjectInfo;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

class HashTagLoadCallback implements ResponseCallback {
    final HashTagActivity activity;

    HashTagLoadCallback(HashTagActivity hashTagActivity) {
        this.activity = hashTagActivity;
    }

    @Override
    public void onError(int i, String str) {
        PlayerApp.showLongToast(str);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            this.activity.subjectInfo = new Gson().fromJson(jsonObject.getJSONObject("data").toString(), SubjectInfo.class);
            this.activity.showHeader();
            this.activity.showPage();
        } catch (JSONException e) {
            // A reply without a "data" object throws before the assignment, so subjectInfo stays
            // unchanged and nothing is shown.
            e.printStackTrace();
        }
    }
}
