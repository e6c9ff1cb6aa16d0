/*
 * Response callback for the subject search. It parses each element of the response's "data" array
 * into a Subject, collects them in a list and passes the list to the activity through its static
 * access methods. JSON errors are printed and shown as a long toast, and error responses are shown
 * the same way.
 */
package com.taldedor.player.activity;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.Subject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SubjectSearchCallback implements ResponseCallback {

    final SubjectSearchActivity activity;

    SubjectSearchCallback(SubjectSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject data) {
        try {
            JSONArray dataArray = data.getJSONArray("data");

            // The list keeps the array's order. An empty array still yields an empty list, which
            // is passed on.
            ArrayList<Object> sujectList = new ArrayList<>();
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject item = dataArray.getJSONObject(i);

                Subject subject = Subject.parseSubject(item);
                sujectList.add(subject);
            }
            // The tree is collected into the list, the list is shown, then the subjects passed in
            // are added as selected.
            SubjectSearchActivity.access$3100(activity, sujectList, null);
            SubjectSearchActivity.access$2800(activity);
            SubjectSearchActivity.access$2900(activity);
        } catch (JSONException e) {
            // A JSONException ends the loop, so subjects already parsed are dropped and none of
            // the activity calls above run.
            e.printStackTrace();
            PlayerApp.showLongToast(e.getMessage());
        }
    }

    @Override
    public void onError(int code, String message) {
        PlayerApp.showLongToast(message);
    }
}
