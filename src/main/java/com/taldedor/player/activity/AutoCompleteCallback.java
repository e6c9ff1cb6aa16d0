/*
 * Turns a server response of names into suggestions for one of the activity's auto-complete
 * fields. Each name in the data array is appended to the activity's shared suggestion list. A new
 * adapter is then built over that whole list and stored on the activity, and the index given at
 * construction picks which field receives it.
 */
package com.taldedor.player.activity;

import com.taldedor.player.adapter.FlowLabelAdapter;
import com.taldedor.player.callback.ResponseCallback;

import ir.mehr.app.R;

import org.json.JSONException;
import org.json.JSONObject;

/** A callback that fills the matching auto-complete field with the names received. */
class AutoCompleteCallback implements ResponseCallback {

    private final UploadMovieSpecificationsActivity activity;
    /**
     * Chooses the target field by exact match against the constants in onSuccess; a value matching
     * none still rebuilds the adapter but attaches it to no field.
     */
    private final int index;

    AutoCompleteCallback(UploadMovieSpecificationsActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    /**
     * Failures are ignored, so the field keeps whatever adapter it had.
     */
    @Override
    public void onError(int code, String error) {
    }

    @Override
    public void onSuccess(JSONObject result) {
        try {
            // Names are appended without clearing the list first, so each response adds to earlier
            // ones and a name sent twice appears twice. If a later entry lacks a name, the earlier
            // names stay added and no adapter is built.
            for (int i = 0; i < result.getJSONArray("data").length(); i++) {
                String name = result.getJSONArray("data").getJSONObject(i).getString("name");
                activity.suggestions.add(name);
            }

            activity.content = new FlowLabelAdapter(activity.getBaseContext(),
                    R.layout.row_auto_complite_text, activity.authorFlow, activity.suggestions);
            if (index == 2) {
                activity.writerEdit.setAdapter(activity.content);
                // Only the writer field checks the pending flag before opening its drop-down;
                // every other field opens it unconditionally.
                if (!activity.pending) {
                    activity.writerEdit.showDropDown();
                }
                // After the list is shown, filtering needs at least three typed characters.
                activity.writerEdit.setThreshold(3);
            } else if (index == 1048576) {
                activity.directorEdit.setAdapter(activity.content);
                activity.directorEdit.showDropDown();
                activity.directorEdit.setThreshold(3);
            } else if (index == 524288) {
                activity.producerEdit.setAdapter(activity.content);
                activity.producerEdit.showDropDown();
                activity.producerEdit.setThreshold(3);
            } else if (index == 1073741824) {
                activity.supplierEdit.setAdapter(activity.content);
                activity.supplierEdit.showDropDown();
                activity.supplierEdit.setThreshold(3);
            } else if (index == 134217728) {
                activity.soundRecorderEdit.setAdapter(activity.content);
                activity.soundRecorderEdit.showDropDown();
                activity.soundRecorderEdit.setThreshold(3);
            } else if (index == 8388608) {
                activity.singerEdit.setAdapter(activity.content);
                activity.singerEdit.showDropDown();
                activity.singerEdit.setThreshold(3);
            } else if (index == 268435456) {
                activity.lighterEdit.setAdapter(activity.content);
                activity.lighterEdit.showDropDown();
                activity.lighterEdit.setThreshold(3);
            } else if (index == 2097152) {
                activity.actorEdit.setAdapter(activity.content);
                activity.actorEdit.showDropDown();
                activity.actorEdit.setThreshold(3);
            } else if (index == 16777216) {
                activity.hormonistEdit.setAdapter(activity.content);
                activity.hormonistEdit.showDropDown();
                activity.hormonistEdit.setThreshold(3);
            } else if (index == 67108864) {
                activity.cameraManEdit.setAdapter(activity.content);
                activity.cameraManEdit.showDropDown();
                activity.cameraManEdit.setThreshold(3);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
