/*
 * Removes a selected subject chip when its remove control is clicked and puts that subject back at
 * the top of the selectable list.
 */
package com.taldedor.player.activity;

import android.view.View;


class SubjectTagRemoveListener implements View.OnClickListener {
    final SubjectSearchActivity activity;

    SubjectTagRemoveListener(SubjectSearchActivity subjectSearchActivity) {
        this.activity = subjectSearchActivity;
    }

    @Override
    public void onClick(View view) {
        // The clicked view's Integer tag is the subject id, and the chip removed is the layout
        // child carrying the same tag.
        this.activity.subjectsLayout.removeViewInLayout(this.activity.subjectsLayout.findViewWithTag((Integer) view.getTag()));
        int i = 0;
        while (i < this.activity.selectedSubjects.size()) {
            // A matching subject goes back to index 0 of subjects, the adapter refilters by the
            // current title input, and the subject leaves selectedSubjects.
            if (((Integer) view.getTag()).intValue() == this.activity.selectedSubjects.get(i).id) {
                this.activity.subjects.add(0, this.activity.selectedSubjects.get(i));
                this.activity.subjectAdapter.notifyDataSetChanged();
                this.activity.subjectAdapter.getFilter().filter(this.activity.titleInput.getText());
                this.activity.selectedSubjects.remove(i);
                this.activity.subjectsLayout.requestLayout();
            }
            i++;
        }
    }
}
