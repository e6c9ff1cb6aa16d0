/*
 * Opens the shop detail screen for the content a post refers to. It starts the activity from the
 * owning PostAdapter's context and puts the post's content id in the "contentId" extra.
 */
package com.taldedor.player.adapter;

import android.content.Intent;
import android.view.View;

import com.taldedor.player.activity.ShopContentDetailActivity;
import com.taldedor.player.data_access.structure.Post;

class PostClickListener implements View.OnClickListener {
    final PostAdapter owner;
    final Post post;

    PostClickListener(PostAdapter owner, Post post) {
        this.owner = owner;
        this.post = post;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.context, ShopContentDetailActivity.class);
        intent.putExtra("contentId", post.getContentId());
        owner.context.startActivity(intent);
    }

}
