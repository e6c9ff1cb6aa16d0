/*
 * Maps the spinner position chosen in the upload form to a single subject id, replacing the
 * activity's subject list with a new one-element list.
 */
package com.taldedor.player.activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/** A selection listener that sets the subject id for the chosen item. */
class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    private final UploadMovieSpecificationsActivity activity;

    SpinnerSelectionListener(UploadMovieSpecificationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions 1 to 5 map to ids 9, 11, 12, 14 and 15. Position 0 or any other position
        // leaves the previous list untouched, as does clearing the selection.
        switch (position) {
            case 1:
                activity.subjectIds = new ArrayList<>();
                activity.subjectIds.add(9);
                break;

            case 2:
                activity.subjectIds = new ArrayList<>();
                activity.subjectIds.add(11);
                break;

            // Example: position 3 yields the list [12] and discards any id chosen before.
            case 3:
                activity.subjectIds = new ArrayList<>();
                activity.subjectIds.add(12);
                break;

            case 4:
                activity.subjectIds = new ArrayList<>();
                activity.subjectIds.add(14);
                break;

            case 5:
                activity.subjectIds = new ArrayList<>();
                activity.subjectIds.add(15);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // nothing
    }
}
