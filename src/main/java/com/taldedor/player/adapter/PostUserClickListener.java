/*
 * When clicked, opens the profile of the user who reshared the post, found through getReshareUser
 * rather than the post's own user.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.data_access.structure.Post;

class PostUserClickListener implements View.OnClickListener {
    final PostAdapter owner;
    final Post post;

    PostUserClickListener(PostAdapter postadapter, Post post1) {
        owner = postadapter;
        post = post1;
    }

    @Override
    public void onClick(View view) {
        owner.openProfile(post.getReshareUser().userId);
    }
}
