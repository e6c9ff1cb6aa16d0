/*
 * Handles a click on the user returned by the post's getReshareUser. On the home following page it
 * shows that user's UserAvatarDialog. On any other page type it passes the user's id to
 * PostAdapter.openProfile.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.activity.dialog.UserAvatarDialog;
import com.taldedor.player.data_access.structure.PageType;
import com.taldedor.player.data_access.structure.Post;

class PostUserClickListener2 implements View.OnClickListener {
    final PostAdapter owner;
    final Post post;

    PostUserClickListener2(PostAdapter postAdapter, Post post2) {
        this.owner = postAdapter;
        this.post = post2;
    }

    @Override
    public void onClick(View view) {
        if (this.owner.pageType == PageType.homeFollowingPage) {
            new UserAvatarDialog(this.owner.context, this.post.getReshareUser()).show();
        } else {
            this.owner.openProfile(this.post.getReshareUser().userId);
        }
    }
}
