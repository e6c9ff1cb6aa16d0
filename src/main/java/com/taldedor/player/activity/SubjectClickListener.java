/*
 * Opens HashTagActivity for one subject. The subject's id and title are passed as the "subject_id"
 * and "subject_title" extras, and the activity is started from the reshare screen.
 */
package com.taldedor.player.activity;

import android.content.Intent;
import android.view.View;

import app.model.Content2;

class SubjectClickListener implements View.OnClickListener {
    final ResharePostActivity activity;
    final Content2 subject;

    SubjectClickListener(ResharePostActivity activity, Content2 subject) {
        this.activity = activity;
        this.subject = subject;
    }

    @Override
    public void onClick(View v) {
        Intent subjectIntent = new Intent(activity, HashTagActivity.class);
        subjectIntent.putExtra("subject_id", subject.id);
        subjectIntent.putExtra("subject_title", subject.title);
        activity.startActivity(subjectIntent);
    }
}
