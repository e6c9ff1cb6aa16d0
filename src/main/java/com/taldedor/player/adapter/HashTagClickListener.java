/*
 * Opens HashTagActivity for one hashtag subject when its view is clicked, passing the subject's id
 * and title as intent extras.
 */
package com.taldedor.player.adapter;

import android.content.Intent;
import android.view.View;

import app.model.Content2;

import com.taldedor.player.activity.HashTagActivity;

class HashTagClickListener implements View.OnClickListener {
    final PostAdapter adapter;
    final Content2 subject;

    HashTagClickListener(PostAdapter postAdapter, Content2 subject) {
        this.adapter = postAdapter;
        this.subject = subject;
    }

    @Override
    public void onClick(View v) {
        // show hash tag page
        Intent intent = new Intent(adapter.context, HashTagActivity.class);
        // The receiving activity can find these values only under these exact extra keys.
        intent.putExtra("subject_id", subject.id);
        intent.putExtra("subject_title", subject.title);
        adapter.context.startActivity(intent);
    }
}
