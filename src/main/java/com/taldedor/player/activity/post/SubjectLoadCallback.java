/*
 * Handles the response to a ShopFragment's subject request. It parses the "data" array into
 * Subject objects, stores the list on the fragment, shows the category button only when the list
 * is non-empty, and dispatches the list through SessionManager with event code 5. On error, the
 * message is shown in a long toast.
 */
package com.taldedor.player.activity.post;

import android.view.View;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.Subject;
import com.taldedor.player.event.SessionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SubjectLoadCallback implements ResponseCallback {
    final ShopFragment owner;

    @Override
    public void onSuccess(JSONObject output) {
        try {
            owner.categoryButton.setVisibility(View.VISIBLE);
            JSONArray data = output.getJSONArray("data");
            ArrayList<Subject> subjects = new ArrayList<>();
            // The inner catch stops at the first entry that can't be parsed but keeps the subjects
            // parsed before it. If the "data" array is missing, the fragment's subjects are left
            // unchanged and the button stays visible.
            try {
                for (int i = 0; i < data.length(); i++) {
                    subjects.add(Subject.parseSubject(data.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.getMessage();
                e.fillInStackTrace();
                PlayerApp.reservedNoArg();
            }
            owner.subjects = subjects;
            owner.categoryButton.setVisibility(owner.subjects.size() > 0 ? View.VISIBLE : View.GONE);
            SessionManager.getInstance().dispatch(5, owner.subjects);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    SubjectLoadCallback(ShopFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onError(int errorCode, String message) {
        PlayerApp.showLongToast(message);
    }
}
