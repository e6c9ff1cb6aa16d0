/*
 * Handles the subject list response for the news-subjects screen. It parses each entry into a
 * Subject, passes the list to the host, and collects the selected subjects. It then swaps the
 * loading area for the subject grid and the submit button. A parse error shows its message as a
 * toast and skips all the view changes.
 */
package com.taldedor.player.activity.post;

import android.view.View;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.Subject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SubjectsCallback implements ResponseCallback {
    final NewsSubjectsFragment host;

    SubjectsCallback(NewsSubjectsFragment host) {
        this.host = host;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            JSONArray data = response.getJSONArray("data");
            ArrayList<Subject> subjects = new ArrayList();
            for (int i = 0; i < data.length(); i++) {
                subjects.add(Subject.parseSubject(data.getJSONObject(i)));
            }
            this.host.addSubjects(subjects, null);
            int sz = 0;
            // The scan covers the host's whole allSubjects list after addSubjects, and adds each
            // subject whose selected flag is set to selectedSubjects.
            while (sz < this.host.allSubjects.size()) {
                if (this.host.allSubjects.get(sz).selected) {
                    this.host.selectedSubjects.add(this.host.allSubjects.get(sz));
                }
                sz++;
            }
            // The fade-out is set before the location layout goes, and the grid is refreshed once
            // it is visible.
            this.host.lytLocation.setAnimation(this.host.fadeoutAnim);
            this.host.lytLocation.setVisibility(View.GONE);
            this.host.rcyGridSubjects.setVisibility(View.VISIBLE);
            this.host.refreshSubjectGrid();
            this.host.lytSubmit.setVisibility(View.VISIBLE);
            this.host.btnSubmit.show();
        } catch (JSONException e) {
            e.printStackTrace();
            PlayerApp.showLongToast(e.getMessage());
        }
    }

    @Override
    public void onError(int code, String errorMessage) {
        PlayerApp.showLongToast(errorMessage);
    }
}
