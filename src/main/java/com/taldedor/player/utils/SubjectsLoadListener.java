/*
 * Parses the "data" array of a subjects reply into Subject objects and passes them to the
 * fragment. When the fragment's post has subject ids, every subject in allSubjects whose id
 * appears among them is tagged and selected. Errors show the reason as a long toast; a malformed
 * array only prints the stack trace.
 */
package com.taldedor.player.utils;

import app.model.Content2;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.Subject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SubjectsLoadListener implements ResponseCallback {

	final PostFragment fragment;

	SubjectsLoadListener(PostFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onError(int code, String reason) {
		PlayerApp.showLongToast(reason);
	}

	@Override
	public void onSuccess(JSONObject response) {
		try {
			JSONArray jsonArray = response.getJSONArray("data");
			ArrayList<Subject> subjects = new ArrayList<>();
			for (int i = 0; i < jsonArray.length(); i++)
				subjects.add(Subject.parseSubject(jsonArray.getJSONObject(i)));
			this.fragment.collectSubjects(subjects, null);
			if (this.fragment.post != null && this.fragment.post.getSubjectIds() != null && this.fragment.post.getSubjectIds().length > 0) {
				for (int i = 0; i < this.fragment.post.getSubjectIds().length; i++) {
					// The nested scan makes ids × subjects comparisons; entries in allSubjects
					// sharing an id are each tagged and selected.
					for (Content2 cont : this.fragment.allSubjects) {
						if (cont.id == this.fragment.post.getSubjectIds()[i]) {
							this.fragment.addSubjectTag(cont);
							this.fragment.selectedSubjects.add(cont);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
