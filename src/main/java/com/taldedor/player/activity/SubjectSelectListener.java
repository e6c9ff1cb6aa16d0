package com.taldedor.player.activity;

import com.taldedor.player.adapter.SubjectExpandableAdapter;
import com.taldedor.player.data_access.structure.Subject;

/** A listener for the user to select a subject to display. */
class SubjectSelectListener implements SubjectExpandableAdapter.SubjectSelectionListener {

    private final DrawerActivity activity;

    SubjectSelectListener(DrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubjectSelected(Subject subject) {
        // Forwards the chosen subject unchanged to the activity for display.
        activity.openSubject(subject);
    }
}
