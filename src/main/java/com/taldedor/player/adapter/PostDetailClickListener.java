/*
 * Opens ShopContentDetailActivity from the PostAdapter's context, passing the post's content id as
 * the contentId extra.
 */
package com.taldedor.player.adapter;

import android.content.Intent;
import android.view.View;

import com.taldedor.player.activity.ShopContentDetailActivity;
import com.taldedor.player.data_access.structure.Post;

class PostDetailClickListener implements View.OnClickListener
{
    final PostAdapter parent;
    final Post post;

    PostDetailClickListener(PostAdapter aThis, Post post1)
    {
        parent = aThis;
        post = post1;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(parent.context, ShopContentDetailActivity.class);
        intent.putExtra("contentId", post.getContentId());
        parent.context.startActivity(intent);
    }
}
