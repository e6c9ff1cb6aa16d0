/*
 * Opens the reshare screen for a post, passing the Post object as the "post" extra together with
 * create_mode set to true.
 */
package com.taldedor.player.adapter;

import android.content.Intent;
import android.view.View;

import com.taldedor.player.activity.ResharePostActivity;
import com.taldedor.player.data_access.structure.Post;

class ResharePostClickListener implements View.OnClickListener {
    final PostAdapter adapter;
    final Post post;

    ResharePostClickListener(PostAdapter adapter, Post post) {
        this.adapter = adapter;
        this.post = post;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, ResharePostActivity.class);
        // This overload compiles only because Post is Parcelable or Serializable, the object types
        // an Intent extra can carry.
        intent.putExtra("post", post);
        intent.putExtra("create_mode", true);
        adapter.context.startActivity(intent);
    }
}
